/*
 * A custom View that draws one month as a 42-cell grid of six rows by seven columns, Sunday first,
 * under a weekday header row, and overlays a today marker and sign-in markers on days. onMeasure
 * fixes the size from the screen, onLayout builds the cell metrics and paints in CalendarStyle,
 * and onDraw runs updateDays to fill dayNumbers for currentDate's month before drawCalendar draws
 * the header and calls drawDay for each current-month cell. Sign-in state is read from the
 * logged-in user's SignInfo as a decimal bitmask string, either the current or the last month's
 * map, depending on monthMode. prevMonth and nextMonth switch only between those two months. The
 * one shared Calendar is reset with setTime before each read, because every method leaves it on
 * some other date.
 */
package cn.zenrevik.ui.user.myinfo.calender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends View {

    private static final String LOG_TAG = "anCalendar";
    private CalendarStyle style;
    /**
     * Stored by setOnItemClickListener and not called in this class.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Shared scratch Calendar; updateDays, onDraw, selectDay and the month methods each move it,
     * so each use starts with setTime.
     */
    public Calendar calendar;

    public Date today;

    /**
     * The month being shown; prevMonth and nextMonth move it by one month, and updateDays derives
     * the grid from it.
     */
    public Date currentDate;
    private Date selectedStartDate;
    private Date selectedEndDate;

    // 日历格子中的第一天和最后一天
    private Date gridStartDate;
    /**
     * gridStartDate and gridEndDate are the dates of cells 0 and 41, set at the end of updateDays.
     */
    private Date gridEndDate;

    /**
     * 点击位置的index
     */
    private int downIndex;

    /**
     * current month days grid
     */
    public int[] dayNumbers = new int[7 * 6];

    /**
     * starting index of grid
     */
    public int firstDayOffset;

    /**
     * ending index of grid
     */
    public int monthEndIndex;
    private boolean isLocked = false;

    private boolean selectMore = false;

    private Context context;
    public Canvas drawCanvas;

    // 获取签到数据 并存储
    public String signMap;
    private Bitmap todayBitmap;
    private Bitmap signBitmap = null;
    /**
     * Static, so it applies to every instance; when true, drawDay skips the today marker and that
     * cell can get the sign marker instead.
     */
    public static boolean hideToday = false;
    SignInfo signInfo = null;
    LoginInfo loginInfo = null;
    /**
     * 1 shows the current month with curmap, 0 shows the previous month with lastmap; only
     * prevMonth and nextMonth change it.
     */
    int monthMode = 1;
    /**
     * Set per cell in drawDay and used to shift the marker bitmap so its left edge meets the
     * cell's left edge.
     */
    float dayTextWidth = 0.0f;
    /**
     * Height of one digit, taken in drawCalendar and used to lift the marker bitmap relative to
     * the text baseline.
     */
    float textHeight = 0.0f;

    public CalendarView(Context context) {
        super(context);
        this.context = context;
        initDates();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDates();

    }

    /**
     * Every date starts at the current moment, so the first draw shows this month with today as
     * the selection.
     */
    private void initDates() {
        Date toDay = new Date();

        today = toDay;
        selectedEndDate = toDay;
        selectedStartDate = toDay;
        currentDate = toDay;
        calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        style = new CalendarStyle();
        style.density = getResources().getDisplayMetrics().density;
    }

    /**
     * Ignores the parent's specs: width is 4/6 of the screen width and height is 2/5.5 of the
     * screen height, so a 1080 by 1920 screen gives 720 by 698.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设定该view的宽高
        style.width = (int) (getResources().getDisplayMetrics().widthPixels * 4 / 6.0f);
        style.height = (int) (getResources().getDisplayMetrics().heightPixels * 2 / 5.5);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(style.width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(style.height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Cell sizes and paints are built only when the size changes; CalendarStyle paints stay null
     * until the first changed layout, so drawing needs layout to run first.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.debug(LOG_TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left + " top:" + top
                + " right:" + right + " bottom:" + bottom);
        if (changed) {
            style.initPaints();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger.debug(LOG_TAG, "onDraw");
        updateDays();
        calendar.setTime(currentDate);
        // Concatenates the year with the zero-based month into one string, and this key is
        // compared with the same key built for today.
        String cal_y_m = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        calendar.setTime(today);
        String today_y_m = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);
        // -1 means today is not in the shown month. Otherwise, when the first falls on Wednesday
        // (offset 3), day 15 gives index 15 + 3 - 1 = 17.
        int todayIndex = -1;
        // 当是当前月的时候就会找到当前具体位置 否则设置为－1
        if (cal_y_m.equals(today_y_m)) {
            //存在空格行，所以加上firstDayOffset（标记第一天在第几格）
            todayIndex = calendar.get(Calendar.DAY_OF_MONTH) + firstDayOffset - 1;
        }
        drawCalendar(canvas, todayIndex);
        super.onDraw(canvas);
    }

    /**
     * 画出日历的内容
     *
     * @param canvas
     */
    public void drawCalendar(Canvas canvas, int todayIndex) {
        // 画日历表头文字
        float top = style.top;
        // Header baseline sits three quarters of the way down the header row.
        float dayof_week_y = top + (style.headerHeight * 3 / 4.0f);//周几那一行
        // 周#位置
        for (int i = 0; i < style.weekdayNames.length; ++i) {
            // Centres each weekday name: a cellWidth of 100 and a text width of 40 start the text
            // 30 into its cell.
            float x_start = i * style.cellWidth;
            float dayLen = style.titlePaint.measureText(style.weekdayNames[i]);
            float dayWitdh = (style.cellWidth - dayLen) / 2.0f;
            float dayof_week_x = x_start + dayWitdh;
            canvas.drawText(style.weekdayNames[i], dayof_week_x, dayof_week_y, style.titlePaint);
        }

        // Runs again after onDraw's call; both use the same currentDate, so dayNumbers and the
        // offsets come out the same.
        updateDays();
        // 计算文字尺寸 为了准确的在格子中 居中显示
        Rect rect = new Rect();
        // Measures only the first character of dayNumbers[1], which gives a digit height for
        // placing the markers.
        style.dayPaint.getTextBounds(String.valueOf(dayNumbers[1]), 0, 1, rect);
        textHeight = rect.height();
        // Previous and next month cells only get the light colour and are never drawn; only
        // current-month cells reach drawDay.
        for (int i = 0; i < 42; ++i) {
            String day_string = "" + dayNumbers[i];
            // 日历中的周几下面的日，文字为白色
            int day_color = style.textColor;
            boolean index_too_big = false;
            // 上个月和下个月的日期不画
            if (isPrevMonthDay(i)) {
                day_color = style.lightGridColor;
            } else if (isNextMonthDay(i)) {
                day_color = style.lightGridColor;
            } else {
                // An offset of 7 means the month starts on Sunday and row one is all
                // previous-month days. Cells are then drawn one row higher (i - 7) so day 1 lands
                // in the top row, and rowChanged lets drawDay restore the real index.
                if (firstDayOffset >= 7) {
                    index_too_big = true;
                } else {
                    index_too_big = false;
                }
                if (!index_too_big) {
                    drawDay(canvas, i, day_string, day_color, todayIndex, false);
                } else {
                    drawDay(canvas, i - 7, day_string, day_color, todayIndex, true);
                }
            }
        }

    }

    /**
     * 设置具体每天的信息
     */
    public void updateDays() {
        // Moves to the first of the shown month to learn its weekday.
        calendar.setTime(currentDate);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Calendar weekdays run from 1 for Sunday to 7 for Saturday.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        Logger.debug(LOG_TAG, "day in week:" + day);

        // Offset is weekday minus 1, except Sunday, which becomes 7. The range is therefore 1 to
        // 7, and cell 0 always holds a previous-month day: Wednesday (4) gives 3.
        this.firstDayOffset = day;
        if (day == 1) {
            this.firstDayOffset = 8;
        }

        --this.firstDayOffset;
        // 第一天是星期几 就在第几格放日期1
        this.dayNumbers[this.firstDayOffset] = 1;
        if (this.firstDayOffset > 0) {
            // Day 0 rolls the lenient Calendar back to the last day of the previous month. If that
            // month has 30 days and the offset is 3, cells 2, 1 and 0 get 30, 29 and 28.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            //第一格之前的数字填充
            int index = calendar.get(Calendar.DAY_OF_MONTH);//上个月最后一天
            //递减
            int i = this.firstDayOffset - 1;
            for (; i >= 0; --i) {
                this.dayNumbers[i] = index;
                index--;
            }
            // Moves to the date in cell 0, still in the previous month, so gridStartDate is the
            // grid's first cell.
            calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[0]);
        }
        //标记日历中第一格的日期
        this.gridStartDate = calendar.getTime();

        // Day 0 of the next month is the last day of this one, so its day number is the month
        // length.
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        //这个月天数
        int monthLength = calendar.get(Calendar.DAY_OF_MONTH);
        //全填充
        for (int i = 1; i < monthLength; ++i) {
            this.dayNumbers[(this.firstDayOffset + i)] = (1 + i);
        }
        // First index past the month: an offset of 3 with 31 days gives 34, and isNextMonthDay
        // tests against it.
        this.monthEndIndex = (this.firstDayOffset + monthLength);

        // Trailing cells count up from 1: with monthEndIndex 34, cells 34 to 41 get 1 to 8.
        for (int i = this.firstDayOffset + monthLength; i < 42; ++i) {
            this.dayNumbers[i] = (i - (this.firstDayOffset + monthLength) + 1);
        }
        // The calendar is on this month's last day, so one more day moves it into the next month
        // before day dayNumbers[41] is set.
        if (this.monthEndIndex < 42) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[41]);
        this.gridEndDate = calendar.getTime();
    }

    /**
     * 画某月的日期
     *
     * @param canvas
     * @param index
     * @param day
     * @param dayColor
     * @param todayIndex
     */
    private void drawDay(Canvas canvas, int index, String day, int dayColor, int todayIndex, boolean rowChanged) {
        // Login info is read again for every cell, and nothing is drawn for any cell while it is
        // null.
        loginInfo = LoginManager.getInstance().getLoginInfo();
        if (loginInfo != null) {
            signInfo = loginInfo.getSignInfo();
            if (monthMode == 1) {
                signMap = signInfo.getCurmap();
            } else if (monthMode == 0) {
                signMap = signInfo.getLastmap();
            }
            // Column and row are 1-based, so the pixel maths below subtract 1.
            int col = getColumn(index);
            int row = getRow(index);
            style.dayPaint.setColor(dayColor);
            float top = style.top + style.headerHeight;
            //日期的标准行
            float dayof_month_y = (row - 1) * style.cellHeight + top + (style.cellHeight * 3 / 4.0f);
            float dayLen = style.dayPaint.measureText(day);//文字宽度
            //格子中间的文字起始点  = 该格子的起始点 + 剩余宽度的一半
            float dayof_month_x = style.cellWidth * (col - 1) + (style.cellWidth - dayLen) / 2.0f;
            canvas.drawText(day, dayof_month_x, dayof_month_y, style.dayPaint);

            // 一位数日期的标记起始点
            float baseX;
            // Both branches put the marker's left edge on the cell's left edge. A single digit of
            // width w gives baseX = cellStart + cellWidth/2 - w, and adding w minus cellWidth/2
            // returns cellStart. A two-digit day adds w/2 to the centred text start.
            if (Integer.parseInt(day) < 10) {
                dayTextWidth = style.dayPaint.measureText(day);
                baseX = style.cellWidth * (col - 1)
                        + (style.cellWidth - 2.0f * style.dayPaint.measureText(day)) / 2.0f;
            } else {
                dayTextWidth = style.dayPaint.measureText(day) / 2.0f;
                baseX = 0.0f;
            }
            // Drawing may use index - 7; adding 7 back restores the real cell for dayNumbers and
            // the today check.
            if (rowChanged) {
                index += 7;
            }

            //index某一签到的位置
            if (todayIndex != -1 && index == todayIndex && !hideToday) {
                // Decoded once and cached in the field for later draws.
                if (todayBitmap == null) {
                    todayBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.siagn_today);
                }
                // A bitmap no wider than a cell is drawn as is; a wider one is scaled down to the
                // cell width.
                if (todayBitmap.getWidth() <= style.cellWidth) {
                    if (Integer.parseInt(day) < 10) {
                        canvas.drawBitmap(todayBitmap, baseX - style.cellWidth / 2.0f + dayTextWidth, dayof_month_y
                                - textHeight / 4.0f - style.cellHeight / 2.0f, style.dayPaint);
                    } else {
                        canvas.drawBitmap(todayBitmap, dayof_month_x - style.cellWidth / 2.0f + dayTextWidth,
                                dayof_month_y - textHeight / 4.0f - style.cellHeight / 2.0f, style.dayPaint);
                    }

                } else if (todayBitmap.getWidth() > style.cellWidth) {
                    // A 200 px bitmap in a 100 px cell scales by 0.5; the scaled copy is made
                    // again on every draw.
                    float scale = style.cellWidth / (float) todayBitmap.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap imgs = Bitmap.createBitmap(todayBitmap, 0, 0, todayBitmap.getWidth(),
                            todayBitmap.getHeight(), matrix, true);
                    if (Integer.parseInt(day) < 10) {
                        canvas.drawBitmap(imgs, baseX - style.cellWidth / 2.0f + dayTextWidth, dayof_month_y
                                - textHeight / 4.0f - style.cellHeight / 2.0f, style.dayPaint);
                    } else {
                        canvas.drawBitmap(imgs, dayof_month_x - style.cellWidth / 2.0f + dayTextWidth,
                                dayof_month_y - textHeight / 4.0f - style.cellHeight / 2.0f, style.dayPaint);
                    }

                }
            } else if (isSignedDay(Long.parseLong(signMap), dayNumbers[index] - 1)) {
                // 检查 data中是否有该日期
                if (signBitmap == null) {
                    // Decoded on first use and kept for later cells and frames.
                    signBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sign_view);
                }
                if (signBitmap.getWidth() <= style.cellWidth) {
                    if (Integer.parseInt(day) < 10) {
                        canvas.drawBitmap(signBitmap, baseX - style.cellWidth / 2.0f + dayTextWidth, dayof_month_y
                                - textHeight / 4.0f - style.cellHeight / 2.0f, style.dayPaint);
                    } else {
                        canvas.drawBitmap(signBitmap, dayof_month_x - style.cellWidth / 2.0f + dayTextWidth,
                                dayof_month_y - textHeight / 4.0f - style.cellHeight / 2.0f, style.dayPaint);
                    }
                } else if (signBitmap.getWidth() > style.cellWidth) {
                    float scale = style.cellWidth / (float) signBitmap.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap imgs = Bitmap.createBitmap(signBitmap, 0, 0, signBitmap.getWidth(),
                            signBitmap.getHeight(), matrix, true);
                    if (Integer.parseInt(day) < 10) {
                        canvas.drawBitmap(imgs, baseX - style.cellWidth / 2.0f + dayTextWidth, dayof_month_y
                                - textHeight / 4.0f - style.cellHeight / 2.0f, style.dayPaint);
                    } else {
                        canvas.drawBitmap(imgs, dayof_month_x - style.cellWidth / 2.0f + dayTextWidth,
                                dayof_month_y - textHeight / 4.0f - style.cellHeight / 2.0f, style.dayPaint);
                    }
                }
            }
        }

    }

    /**
     * Tests bit index of the mask: 5, binary 101, is true for indexes 0 and 2, which are days 1
     * and 3.
     */
    public boolean isSignedDay(long orgin, int index) {
        return (orgin & (1 << index)) > 0;
    }

    /**
     * Fills the cell rectangle inset by margin on its top and left edges, in the given colour.
     */
    private void drawTodayMark(Canvas canvas, int index, int color) {
        int col = this.getColumn(index);
        int row = this.getRow(index);

        style.fillPaint.setColor(color);

        float x = (col - 1) * style.cellWidth + style.margin;
        float y = style.top + style.headerHeight + (row - 1) * style.cellHeight + style.margin;
        canvas.drawRect(x, y, x + style.cellWidth - style.margin, y + style.cellHeight - style.margin, style.fillPaint);
    }

    /**
     * Sets each cell's day on the caller's calendar, keeping the other fields. It records the
     * start match in selectIndex[0] and stops at the end match in selectIndex[1]. Matches need
     * equal time too, because Date.compareTo compares milliseconds.
     */
    private void findSelectedIndex(int from, int to, Calendar calendar, int[] selectIndex) {
        int i = from;
        for (; i < to; ++i) {
            calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[i]);
            Date date = calendar.getTime();
            if (date.compareTo(this.selectedStartDate) == 0) {
                selectIndex[0] = i;
            }
            if (date.compareTo(this.selectedEndDate) == 0) {
                selectIndex[1] = i;
                break;
            }
        }
    }

    /**
     * @return the selectedStartDate
     */
    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    /**
     * @return the selectedEndDate
     */
    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    /**
     * Leading cells before day 1 belong to the previous month.
     */
    private boolean isPrevMonthDay(int index) {
        return index < firstDayOffset;
    }

    /**
     * Cells from monthEndIndex on belong to the next month.
     */
    private boolean isNextMonthDay(int index) {
        return index >= monthEndIndex;
    }

    /**
     * 计算格子位于第几列
     *
     * @param index
     * @return
     */
    private int getColumn(int index) {
        // 1-based column: index 17 gives 17 % 7 + 1 = 4.
        return index % 7 + 1;
    }

    /**
     * 计算格子位于第几行
     *
     * @param index
     * @return
     */
    private int getRow(int index) {
        // 1-based row: index 17 gives 17 / 7 + 1 = 3.
        return index / 7 + 1;
    }

    /**
     * Adds 1 because Calendar months are zero-based; the month is not zero-padded.
     */
    public String getYearAndmonth() {
        calendar.setTime(this.currentDate);
        return "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Steps back only from mode 1 to mode 0 and redraws. From mode 0 it returns "0" to signal that
     * the previous month is already shown.
     */
    public String prevMonth() {
        if (monthMode == 1) {
            monthMode--;
            this.calendar.setTime(this.currentDate);
            this.calendar.add(Calendar.MONTH, -1);
            this.currentDate = this.calendar.getTime();
            CalendarView.this.invalidate();
            return getYearAndmonth();
        } else if (monthMode == 0) {
            return "0";
        } else {
            return "";
        }
    }

    /**
     * Steps forward only from mode 0 back to mode 1 and redraws. From mode 1 it returns "1" to
     * signal that the current month is already shown.
     */
    public String nextMonth() {
        if (monthMode == 0) {
            monthMode++;
            this.calendar.setTime(this.currentDate);
            //月份＋1
            this.calendar.add(Calendar.MONTH, 1);
            this.currentDate = this.calendar.getTime();
            //重绘
            CalendarView.this.invalidate();
            return getYearAndmonth();
        } else if (monthMode == 1) {
            return "1";
        } else {
            return "";
        }
    }

    /**
     * Changes only the shared calendar; currentDate is untouched, and onDraw resets the calendar
     * from currentDate.
     */
    public void setCalendarData(Date date) {
        calendar.setTime(date);
        this.invalidate();
    }

    public void getCalendatData() {
        calendar.getTime();
    }

    public boolean getSelectMore() {
        return selectMore;
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    /**
     * 点击选择
     *
     * @param x
     * @param y
     */
    private void selectDay(float x, float y) {
        // Maps a touch to a cell: with a header of 50 and cells of 100, y 260 gives row 3 and x
        // 350 gives column 4, so downIndex is 2 * 7 + 3 = 17. The calendar then moves to that
        // cell's date, shifting the month for leading or trailing cells. Touches above the grid
        // only trigger a redraw.
        int row, col;
        if (y > style.top + style.headerHeight) {
            row = (int) (Math.floor((y - (style.top + style.headerHeight)) / style.cellHeight) + 1);
            col = (int) (Math.floor(x / style.cellWidth) + 1);
            //选中位置的index
            downIndex = (row - 1) * 7 + col - 1;
            Logger.debug(LOG_TAG, "downIndex:" + downIndex);
            this.calendar.setTime(this.currentDate);
            if (isPrevMonthDay(downIndex)) {
                //返回上个月
                this.calendar.add(Calendar.MONTH, -1);
            } else if (isNextMonthDay(downIndex)) {
                //返回下个月
                this.calendar.add(Calendar.MONTH, 1);
            }
            this.calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[downIndex]);
        }
        this.invalidate();
    }

    /**
     * 监听点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Callback with a start date, an end date and a third date; this class only stores it.
     */
    public interface OnItemClickListener {
        void onDatesSelected(Date dateStart, Date dateEnd, Date render);
    }

    /**
     * Holds the measured size, the cell metrics and the paints. width and height come from
     * onMeasure, and initPaints derives everything else from them.
     */
    private class CalendarStyle {
        public float density;
        public int width;
        public int height;

        public float top; // 表名上边的距离
        //日历表名上边高度
        public float headerHeight;
        public float cellWidth;
        public float cellHeight;
        public float margin;
        public Paint headerPaint;
        public Paint titlePaint;
        //格子中文字字体
        public Paint dayPaint;
        public Paint borderPaint;
        public Paint fillPaint;
        public Path gridPath;

        /**
         * Colours are ARGB; 0xffffffff is opaque white.
         */
        private int textColor = 0xffffffff;
        private int gridColor = Color.parseColor("#666666");
        private int lightGridColor = Color.parseColor("#CCCCCC");
        public int selectedColor = 0xffff0000;
        public int todayColor = Color.parseColor("#CCFFFF");
        public int fillColor = Color.parseColor("#99CCFF");

        // 表头那一行星期的名字
        public String[] weekdayNames = { "日", "一", "二", "三", "四", "五", "六" };

        /**
         * 初始化画笔
         */
        public void initPaints() {
            // Header height is a sixth of the view height, and cells are square at a seventh of
            // the width: 720 px wide gives cells about 102.9 px.
            top = 0;
            headerHeight = height / 6.0f;
            cellWidth = width / 7.0f;
            cellHeight = cellWidth;

            headerPaint = new Paint();
            headerPaint.setColor(textColor);
            headerPaint.setAntiAlias(true);
            // Header text is 20% of the cell height; titlePaint and dayPaint scale from
            // headerHeight and cellHeight.
            float textSize = cellHeight * 0.2f;
            Logger.debug(LOG_TAG, "text size:" + textSize);
            headerPaint.setTextSize(textSize);
            headerPaint.setTypeface(Typeface.DEFAULT_BOLD);

            //表头 title（周日 周一 周二 ）
            titlePaint = new Paint();
            titlePaint.setColor(textColor);
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(headerHeight * 0.6f);
            titlePaint.setTypeface(Typeface.DEFAULT_BOLD);

            dayPaint = new Paint();
            dayPaint.setColor(textColor);
            dayPaint.setAntiAlias(true);
            dayPaint.setTextSize(cellHeight * 0.5f);
            dayPaint.setTypeface(Typeface.DEFAULT_BOLD);

            // The path has a top edge, a line under the header, five inner horizontals, and
            // verticals at columns 1 to 6, which run the full height from top.
            gridPath = new Path();
            gridPath.rLineTo(width, 0);
            gridPath.moveTo(0, top + headerHeight);
            gridPath.rLineTo(width, 0);
            for (int i = 1; i < 6; i++) {        //画表格横线
                gridPath.moveTo(0, top + headerHeight + i * cellHeight);
                gridPath.rLineTo(width, 0);
                gridPath.moveTo(i * cellWidth, top); //画竖线
                gridPath.rLineTo(0, height - top);
            }
            gridPath.moveTo(6 * cellWidth, top); //画竖线
            gridPath.rLineTo(0, height - top);// 画竖线的长

            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            borderPaint.setColor(gridColor);

            // Used by drawTodayMark, which sets its colour before each fill.
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(fillColor);
        }
    }
}
