/*
 * Draws a month calendar as a 6-row, 7-column grid under a Sunday-first weekday header and marks
 * each day of the shown month from a sign-in bitmask in the logged-in user's SignInfo: a stamp for
 * signed days and a per-day repair icon for earlier unsigned days of today's month.
 * computeDayNumbers fills the 42-cell day array and the month bounds that drawCalendar, drawDay
 * and the touch handler read. DrawConfig is rebuilt on layout and holds the geometry and paints.
 * prevMonth and nextMonth toggle only between the current month and the one before, and
 * monthOffset picks which map drawDay reads. A tap is resolved to a date on touch down and
 * reported to the selection listener on touch up, and the count of signed days drawn is reported
 * after each draw.
 */
package cn.zenrevik.ui.user.myinfo.signview;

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
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds.LevelDrawableRes;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.utils.EmojiManager;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends View implements View.OnTouchListener {
    private final static String TAG = "anCalendar";

    private boolean initialized = false;
    private Context context;

    /**
     * Both constructors keep the context for the resource lookups in drawDay and DrawConfig, and
     * run init before any measure or draw.
     */
    public CalendarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Captured once in init and not refreshed afterwards; todayIndex and the repair-icon rule are
     * measured against it.
     */
    public Date today;
    /**
     * Shared scratch Calendar: most methods reset it with setTime before reading it, so its state
     * between calls carries no meaning.
     */
    public Calendar calendar;
    private Date selectedStart;
    private Date selectedEnd;
    /**
     * Resolved on touch down, committed on touch up and then cleared; null means no tap is
     * pending.
     */
    private Date pendingDate;
    private Date firstGridDate;
    private Date lastGridDate;
    public Canvas canvas;
    /**
     * Day-of-month number for each cell, row-major with index = (row-1)*7 + (column-1). Cells
     * before firstWeekOffset and from monthEndIndex on belong to the neighbouring months.
     */
    public int[] dayNumbers = new int[42];
    /**
     * Index of day 1, always 1 to 7, so the first row holds at least one previous-month cell.
     */
    public int firstWeekOffset;
    /**
     * Index of the first cell after the shown month's last day.
     */
    public int monthEndIndex;
    private int downIndex;
    /**
     * Any instant inside the shown month. Only its year and month shape the grid, but
     * handleTouchDown carries its time of day into pendingDate.
     */
    public Date currentDate;
    private boolean selectMore = false;
    private Bitmap signBitmap = null;//签到角标
    private Bitmap successBitmap;
    /**
     * Decimal long whose bit n marks day n+1 as signed; e.g. "5" (binary 101) marks days 1 and 3.
     * Long.parseLong throws unless it holds such a string.
     */
    public String signMapValue = null;
    SignInfo signInfo = null;
    LoginInfo loginInfo = null;
    /**
     * 1 means the current month is shown and curmap is read; 0 means the previous month and
     * lastmap.
     */
    int monthOffset = 1;
    /**
     * Reset by drawCalendar and raised by drawDay for each signed day drawn.
     */
    public int signCount = 0;
    float dayTextWidth = 0;
    float dayTextHeight = 0;
    /**
     * Decoded anew for every missed day on every draw.
     */
    private Bitmap repairBitmap=null;

    /**
     * today, both selection ends and currentDate start as the same Date instance, so the current
     * month is shown with today selected. DrawConfig gets its sizes and paints only later, in
     * onMeasure and onLayout.
     */
    private void init() {
        today = new Date();
        selectedEnd = today;
        selectedStart = today;
        currentDate = today;

        calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        drawConfig = new DrawConfig();
        drawConfig.density = this.getResources().getDisplayMetrics().density;
        this.setOnTouchListener(this);
    }

    public static boolean sEnabled = false;

    /**
     * Ignores the parent's specs and always asks for 80% of the screen width by 70% of it; e.g. a
     * 1080 px wide screen gives 864 x 756. The super call records the measured size from these
     * EXACTLY specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        drawConfig.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        drawConfig.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
        int myWidth = MeasureSpec.makeMeasureSpec(drawConfig.width, MeasureSpec.EXACTLY);
        int myHeight = MeasureSpec.makeMeasureSpec(drawConfig.height, MeasureSpec.EXACTLY);
        this.setMeasuredDimension(myWidth, myHeight);

        super.onMeasure(myWidth, myHeight);
    }

    /**
     * calculate builds the cell geometry and the Paint objects that drawCalendar and drawDay use,
     * so a layout must run before the first draw. It reruns only when the bounds change.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.debug(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change")
                + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
        if (changed) {
            drawConfig.calculate();
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * todayIndex is set only when currentDate's year and zero-based month match today's. Otherwise
     * it stays -1, so no index falls below it and drawDay shows no repair icons. Example: a month
     * starting on a Wednesday has firstWeekOffset 3, so day 10 lands at index 12.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Logger.debug(TAG, "onDraw");
        computeDayNumbers();
        calendar.setTime(currentDate);
        String text1 = calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH);
        // The calendar is left on today, so the DATE read below is today's day number.
        calendar.setTime(today);
        String text2 = calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH);

        int todayIndex = -1;
        if (text1.equals(text2)) {
            todayIndex = firstWeekOffset + calendar.get(Calendar.DATE) - 1;
        }

        drawCalendar(canvas, todayIndex);
        super.onDraw(canvas);
    }


    //----------------------------------------------
    private UpgradeSignNumberListener upgradeSignNumberListener;

    /**
     * Receives the number of signed days, once per drawCalendar pass.
     */
    public interface UpgradeSignNumberListener {
        public void onSignNumberChanged(int signNumber);
    }

    /**
     * drawCalendar calls this listener without a null check, so it must be registered before the
     * first draw.
     */
    public void setUpgradeSignNumerObserver(UpgradeSignNumberListener listener) {
        upgradeSignNumberListener = listener;
    }

    //----------------------------------------------

    public void drawCalendar(Canvas canvas, int todayIndex) {
        // The header baseline sits three quarters down the header band. Each name is centred by
        // halving the gap left after subtracting its measured width from the column width.
        float offsetY = drawConfig.headerTop;
        offsetY += (drawConfig.headerHeight) * 3 / 4;  //add text Y offset

        // draw weekday names
        for (int i = 0; i < drawConfig.weekDayNames.length; i++) {
            float offsetX = i * drawConfig.cellWidth;
            offsetX += (drawConfig.cellWidth - drawConfig.headerPaint.measureText(drawConfig.weekDayNames[i])) / 2;
            canvas.drawText(drawConfig.weekDayNames[i], offsetX, offsetY, drawConfig.headerPaint);
        }

        computeDayNumbers();


        // The text height used to place icons comes from the bounds of only the first digit of the
        // number in cell 1.
        Rect tempRect = new Rect();
        String mes = String.valueOf(dayNumbers[1]);
        drawConfig.dayPaint.getTextBounds(mes, 0, 1, tempRect);
        dayTextHeight = tempRect.height();

        // Reset so each pass counts afresh rather than adding to the last one.
        signCount = 0;

        //draw date text, only for the days of the current month
        for (int i = 0; i < 42; i++) {
            int dayTextColor = drawConfig.dayTextColor;
            // Neighbouring-month cells only get a colour that is never used, so their numbers are
            // not drawn at all.
            if (isPrevMonthCell(i)) {
                dayTextColor = drawConfig.gridLineColor;
            } else if (isNextMonthCell(i)) {
                dayTextColor = drawConfig.gridLineColor;
            } else {
                drawDay(canvas, i, dayNumbers[i] + "", dayTextColor, todayIndex, false);
            }
        }
        // Reports the total that drawDay counted during this pass.
        upgradeSignNumberListener.onSignNumberChanged(signCount);
    }


    /**
     * Fills dayNumbers, firstWeekOffset, monthEndIndex, firstGridDate and lastGridDate from
     * currentDate, and leaves the shared calendar on the last grid date.
     */
    public void computeDayNumbers() {
        calendar.setTime(currentDate);
        calendar.set(Calendar.DAY_OF_MONTH, 1); // to first day

        // DAY_OF_WEEK 从星期日(1)开始计算
        int dayOffset = calendar.get(Calendar.DAY_OF_WEEK);
        Logger.debug(TAG, "day in week:" + dayOffset);
        // Sunday (1) becomes 8, and the decrement then maps Monday to Saturday to 1 to 6 and
        // Sunday to 7. A month starting on Sunday therefore begins in the second row, in the
        // Sunday column.
        if (dayOffset == 1) {
            dayOffset = 8;
        }
        dayOffset--;
        firstWeekOffset = dayOffset;             // dayOffset是要加上第一天的偏移  日期数组是0开始的42
        dayNumbers[dayOffset] = 1;
        if (dayOffset > 0) {
            // Day 0 rolls the lenient Calendar back to the previous month's last day, e.g. 30. The
            // loop then fills cells dayOffset-1 down to 0 with 30, 29 and so on.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            int prevDay = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = dayOffset - 1; i >= 0; i--) {
                dayNumbers[i] = prevDay--;
            }
            // The calendar now sits in the previous month, so setting DATE to cell 0's number
            // gives the first grid date.
            calendar.set(Calendar.DATE, dayNumbers[0]);
        }

        firstGridDate = calendar.getTime();

        calendar.setTime(currentDate);
        // Adding a month and then setting day 0 lands on the last day of the shown month, whatever
        // day currentDate falls on. count is the month's length.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0); // last day
        int count = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 1; i < count; i++) {
            dayNumbers[dayOffset + i] = i + 1;
        }
        // Example: a 31-day month with offset 3 fills cells 3 to 33, sets monthEndIndex to 34 and
        // gives cells 34 to 41 the numbers 1 to 8. With an offset of at most 7 and at most 31
        // days, monthEndIndex never exceeds 38.
        monthEndIndex = dayOffset + count;
        count = dayOffset + count;
        for (int i = count; i < 42; i++) {
            dayNumbers[i] = i - count + 1;
        }

        // From the month's last day, one more day moves into the next month, where setting DATE to
        // the last cell's number yields the last grid date.
        if (monthEndIndex < 42) {
            calendar.add(Calendar.DATE, 1);
        }
        calendar.set(Calendar.DATE, dayNumbers[41]);
        lastGridDate = calendar.getTime();

    }

    /**
     * Draws one cell's number and then, from the sign map, either a stamp (signed) or a repair
     * icon (unsigned and before todayIndex). It draws nothing, not even the number, when login
     * info or sign info is absent.
     */
    private void drawDay(Canvas canvas, int index, String text, int dayTextColor, int todayIndex, boolean drawBackground) {
        loginInfo = LoginManager.getInstance().getLoginInfo();
        if (loginInfo == null) {
            return;
        }
        signInfo = loginInfo.getSignInfo();
        if (signInfo == null) {
            return;
        }

        if (monthOffset == 1) {
            signMapValue = signInfo.getCurmap();

        } else if (monthOffset == 0) {
            signMapValue = signInfo.getLastmap();  //上个月的签到数据
        }

        // Column and row are 1-based.
        int column = getColumn(index);
        int row = getRow(index);

        //---------------------------------------  set the color of font
        if (!isBitSet(Long.parseLong(signMapValue), dayNumbers[index] - 1)) {
            // White is used for signed days and for unsigned days before today, whose icons are
            // drawn over the number. Other unsigned days use the colour passed in.
            if (!isBitSet(Long.parseLong(signMapValue), dayNumbers[index] - 1) && index < todayIndex) {  //只画但前月到今天
                drawConfig.dayPaint.setColor(Color.parseColor("#ffffff"));
            } else {
                drawConfig.dayPaint.setColor(dayTextColor);
            }
        } else {
            drawConfig.dayPaint.setColor(Color.parseColor("#ffffff"));
        }

        //---------------------------------------  draw the number of month
        float offsetY = drawConfig.headerTop + drawConfig.headerHeight;
        // The baseline sits three quarters down the cell, below the header band.
        offsetY += (row - 1) * drawConfig.cellHeight;
        offsetY += (drawConfig.cellHeight) * 3 / 4;
        float offsetX = drawConfig.cellWidth * (column - 1); //from 0 column to 6 column
        offsetX += (drawConfig.cellWidth - drawConfig.dayPaint.measureText(text)) / 2;
        canvas.drawText(text, offsetX, offsetY, drawConfig.dayPaint);
        float iconOffsetX;
        // Both branches put the icon's left edge on the column's left edge. For a one-digit width
        // w, iconOffsetX = left + cellWidth/2 - w, and adding -cellWidth/2 + w cancels out. For
        // two digits, offsetX = left + (cellWidth - w)/2 and dayTextWidth is w/2, with the same
        // result.
        if (Integer.parseInt(text) < 10) {  //个位数
            dayTextWidth = drawConfig.dayPaint.measureText(text);  //描述字符串占的宽度
            iconOffsetX = drawConfig.cellWidth * (column - 1); //from 0 column to 6 column
            iconOffsetX += (drawConfig.cellWidth - drawConfig.dayPaint.measureText(text) * 2) / 2;
        } else {
            dayTextWidth = drawConfig.dayPaint.measureText(text) / 2;
            iconOffsetX = 0f;
        }

        //---------------------------------------  draw the picture of sign
        //下面为签到图标
        if (drawBackground) {
            // With drawBackground set, the sign lookup uses the cell one row below; drawCalendar
            // always passes false.
            index = index + 7;
        }
        // Because todayIndex is -1 outside today's month, repair icons appear only there, and only
        // for earlier unsigned days.
        if (!isBitSet(Long.parseLong(signMapValue), dayNumbers[index] - 1) && index < todayIndex) {//今天之前的没有签到的日子都应该显示漏签
            canvas.drawText("", offsetX, offsetY, drawConfig.dayPaint);
            // The icon is looked up by a name built from the day number, e.g. day 5 gives
            // repair_5.
            int resId = EmojiManager.getResourceId("repair_" + dayNumbers[index], MainActivity.getInstance(), LevelDrawableRes.class);
            repairBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // The icon's top is the baseline raised by a quarter of the text height and by half a
            // cell.
            if (repairBitmap.getWidth() <= drawConfig.cellWidth) {
                if (Integer.parseInt(text) < 10) {  //个位数
                    canvas.drawBitmap(repairBitmap, iconOffsetX - drawConfig.cellWidth / 2 + dayTextWidth, offsetY - dayTextHeight / 4 - drawConfig.cellHeight / 2, drawConfig.dayPaint);
                } else {
                    canvas.drawBitmap(repairBitmap, offsetX - drawConfig.cellWidth / 2 + dayTextWidth, offsetY - dayTextHeight / 4 - drawConfig.cellHeight / 2, drawConfig.dayPaint);
                }
            } else if (repairBitmap.getWidth() > drawConfig.cellWidth) {
                //缩放图片
                float scaleWidth = drawConfig.cellWidth / repairBitmap.getWidth();
                //缩放图片动作
                Matrix matrix = new Matrix();
                // The scale is uniform, so the icon's width equals cellWidth; e.g. a 200 px icon
                // in a 100 px cell is scaled by 0.5 in both directions.
                matrix.postScale(scaleWidth, scaleWidth);

                Bitmap bitmap = Bitmap.createBitmap(repairBitmap, 0, 0, repairBitmap.getWidth(), repairBitmap.getHeight(), matrix, true);
                if (Integer.parseInt(text) < 10) {  //个位数
                    canvas.drawBitmap(bitmap, iconOffsetX - drawConfig.cellWidth / 2 + dayTextWidth, offsetY - dayTextHeight / 4 - drawConfig.cellHeight / 2, drawConfig.dayPaint);
                } else {
                    canvas.drawBitmap(bitmap, offsetX - drawConfig.cellWidth / 2 + dayTextWidth, offsetY - dayTextHeight / 4 - drawConfig.cellHeight / 2, drawConfig.dayPaint);
                }
            }

        } else if (isBitSet(Long.parseLong(signMapValue), dayNumbers[index] - 1)) {   //已签到的都画图
            // Decoded once and reused by later draws.
            if (signBitmap == null) {
                signBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sign_view);
            }
            signCount = signCount + 1;
            if (signBitmap.getWidth() <= drawConfig.cellWidth) {
                if (!text.isEmpty()) {
                    if (Integer.parseInt(text) < 10) {  //个位数
                        canvas.drawBitmap(signBitmap, iconOffsetX - drawConfig.cellWidth / 2 + dayTextWidth, offsetY - dayTextHeight / 4 - drawConfig.cellHeight / 2, drawConfig.dayPaint);
                    } else {
                        canvas.drawBitmap(signBitmap, offsetX - drawConfig.cellWidth / 2 + dayTextWidth, offsetY - dayTextHeight / 4 - drawConfig.cellHeight / 2, drawConfig.dayPaint);
                    }
                }

            } else if (signBitmap.getWidth() > drawConfig.cellWidth) {
                //缩放图片
                float scaleWidth = drawConfig.cellWidth / signBitmap.getWidth();
                //缩放图片动作
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);

                Bitmap bitmap = Bitmap.createBitmap(signBitmap, 0, 0, signBitmap.getWidth(), signBitmap.getHeight(), matrix, true);
                if (!text.isEmpty()) {
                    if (Integer.parseInt(text) < 10) {  //个位数
                        canvas.drawBitmap(bitmap, iconOffsetX - drawConfig.cellWidth / 2 + dayTextWidth, offsetY - dayTextHeight / 4 - drawConfig.cellHeight / 2, drawConfig.dayPaint);
                    } else {
                        canvas.drawBitmap(bitmap, offsetX - drawConfig.cellWidth / 2 + dayTextWidth, offsetY - dayTextHeight / 4 - drawConfig.cellHeight / 2, drawConfig.dayPaint);
                    }
                }
            }

        }

    }

    // checks whether bit n of the sign map is set
    public boolean isBitSet(long num, int n) {
        // The int shift uses n modulo 32, which covers days 1 to 31 (n from 0 to 30). The mask
        // widens to long before the AND; e.g. num 5 with n 2 gives 4 > 0, so day 3 is signed.
        return ((1 << n) & num) > 0;
    }

    /**
     * Fills a cell inset by cellPadding on the left and top only. The width subtracts the padding
     * again, so the right and bottom edges land on the cell boundary.
     */
    private void fillDayBackground(Canvas canvas, int index, int color) {
        int column = getColumn(index); // from 1
        int row = getRow(index); // from 1

        drawConfig.fillPaint.setColor(color);
        float startX = drawConfig.cellWidth * (column - 1) + drawConfig.cellPadding;
        float startY = drawConfig.headerTop + drawConfig.headerHeight + (row - 1) * drawConfig.cellHeight + drawConfig.cellPadding;
        canvas.drawRect(startX, startY, startX + drawConfig.cellWidth - drawConfig.cellPadding,
                startY + drawConfig.cellHeight - drawConfig.cellPadding, drawConfig.fillPaint);
    }

    /**
     * Moves the given calendar to each cell's day from start to stop-1 and writes the index
     * matching selectedStart to out[0] and the one matching selectedEnd to out[1], stopping at the
     * end match. compareTo needs millisecond equality, so the calendar's time of day must match
     * the selected dates.
     */
    private void findSelectedIndexes(int start, int stop, Calendar calendar, int[] outSelectedIndex) {
        for (int i = start; i < stop; i++) {
            calendar.set(Calendar.DATE, dayNumbers[i]);
            Date date = calendar.getTime();
            if (date.compareTo(selectedStart) == 0) {
                outSelectedIndex[0] = i;
            }

            if (date.compareTo(selectedEnd) == 0) {
                outSelectedIndex[1] = i;
                break;
            }
        }
    }

    public Date getSelectedStartDate() {
        return selectedStart;
    }

    public Date getSelectedEndDate() {
        return selectedEnd;
    }

    /**
     * Geometry derived from the measured size, plus the paints; every pixel field is zero until
     * calculate runs.
     */
    private class DrawConfig {

        public float density;  // pixel density
        public int width; // view width px
        public int height; // view height px
        public float headerTop; // pixel top of the week day header
        public float headerHeight;  // pixel height of week days
        public float cellWidth;  // pixel width of a column
        public float cellHeight; // pixel height of a row
        public float cellPadding; // pixel padding

        public Paint headerPaint;
        public Paint dayPaint;
        public Paint smallTextPaint;
        public Path gridPath;
        public Paint gridPaint;
        public Paint fillPaint;

        private int dayTextColor = Color.parseColor("#404040");
        private int headerTextColor = Color.parseColor("#666666");
        private int gridLineColor = Color.parseColor("#CCCCCC");
        public int todayColor = 0xFFFF0000;
        public int selectedColor = Color.parseColor("#CCFFFF");
        public int signedColor = 0xFF99CCFF;
        public String[] weekDayNames = {"日", "一", "二", "三", "四", "五", "六"};


        /**
         * The header takes an eighth of the height, six rows share the rest and seven columns
         * share the width. Example: 864 x 756 gives a 94.5 px header, 110.25 px rows and columns
         * of about 123.4 px.
         */
        public void calculate() {
            headerTop = 0;
            headerHeight = height / 8.0f;
            cellHeight = (height - headerTop - headerHeight) / 6;
            cellWidth = width / 7.0f;

            smallTextPaint = new Paint();
            smallTextPaint.setColor(dayTextColor);
            smallTextPaint.setAntiAlias(true);
            // Only smallTextPaint is sized from the cell (40% of its height); the header and day
            // paints take dimension resources instead.
            float textSize = cellHeight * 0.4f;
            Logger.debug(TAG, "text size:" + textSize);
            smallTextPaint.setTextSize(textSize);
            smallTextPaint.setTypeface(Typeface.DEFAULT);

            headerPaint = new Paint();
            headerPaint.setColor(dayTextColor);
            headerPaint.setAntiAlias(true);
            float headerTextSize = headerHeight * 0.5f;
            headerPaint.setTextSize(CalendarView.this.context.getResources().getDimension(R.dimen.text_size_16));
            headerPaint.setTypeface(Typeface.DEFAULT);

            dayPaint = new Paint();
            // This colour is overwritten for every cell in drawDay.
            dayPaint.setColor(CalendarView.this.context.getResources().getColor(R.color.rgba6a6a6));
            dayPaint.setAntiAlias(true);
            float dayTextSize = cellHeight * 0.5f;
            dayPaint.setTextSize(CalendarView.this.context.getResources().getDimension(R.dimen.text_size_17));
            dayPaint.setTypeface(Typeface.DEFAULT);

            // The path starts at the origin, so the first rLineTo traces the top edge. It then
            // adds the header's bottom line, five inner row lines, and vertical lines at columns 1
            // to 6 running from headerTop to the bottom.
            gridPath = new Path();
            //horizontal line
            gridPath.rLineTo(width, 0);
            gridPath.moveTo(0, headerTop + headerHeight);
            gridPath.rLineTo(width, 0);
            for (int i = 1; i < 6; i++) {
                gridPath.moveTo(0, headerTop + headerHeight + i * cellHeight);
                gridPath.rLineTo(width, 0);
                gridPath.moveTo(i * cellWidth, headerTop);
                gridPath.rLineTo(0, height - headerTop);
            }
            gridPath.moveTo(cellWidth * 6, headerTop);
            gridPath.rLineTo(0, height - headerTop);

            gridPaint = new Paint();
            gridPaint.setAntiAlias(true);
            gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            gridPaint.setColor(headerTextColor);

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(signedColor);

        }
    }

    private DrawConfig drawConfig;

    private boolean isPrevMonthCell(int index) {
        return index < firstWeekOffset;
    }

    private boolean isNextMonthCell(int index) {
        return index >= monthEndIndex;
    }

    /**
     * 1-based; e.g. index 12 is column 6, row 2.
     */
    private int getColumn(int index) {
        return index % 7 + 1;
    }

    private int getRow(int index) {
        return index / 7 + 1;
    }

    /**
     * Receives both selection ends, the tapped date and the tapped cell index.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date start, Date end, Date clicked, int index);
    }

    /**
     * The month is 1-based and not zero-padded.
     */
    public String getYearAndmonth() {
        calendar.setTime(currentDate);
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Steps back only from the current month (monthOffset 1) and then returns the new
     * "year-month". When the previous month is already shown it returns "0", so the view covers
     * just the two months held in curmap and lastmap.
     */
    public String prevMonth() {
        String preYear = "";
        if (monthOffset == 1) {
            monthOffset = monthOffset - 1;
            calendar.setTime(currentDate);
            calendar.add(Calendar.MONTH, -1);
            currentDate = calendar.getTime();
            invalidate();
            preYear = getYearAndmonth();
        } else if (monthOffset == 0) {
            preYear = "0";
        }
        return preYear;
    }

    /**
     * Mirror of prevMonth: it steps forward only from the previous month, and returns "1" when the
     * current month is already shown.
     */
    public String nextMonth() {
        String nextYear = "";
        if (monthOffset == 0) {
            monthOffset = monthOffset + 1;
            calendar.setTime(currentDate);
            calendar.add(Calendar.MONTH, 1);
            currentDate = calendar.getTime();
            invalidate();
            nextYear = getYearAndmonth();
        } else if (monthOffset == 1) {
            nextYear = "1";
        }
        return nextYear;
    }

    //设置日历的数据
    public void setCalendarData(Date data) {
        calendar.setTime(data);
        invalidate();
    }

    public void getCalendatData() {
        Date selectData = calendar.getTime();
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    /**
     * Touches in the header leave pendingDate as it was. Example: x at 1.5 cell widths and y at
     * 2.2 cell heights below the header give row 3, column 2, index 15.
     */
    private void handleTouchDown(float x, float y) {
        if (y > drawConfig.headerTop + drawConfig.headerHeight) {
            int row = (int) (Math.floor((y - (drawConfig.headerTop + drawConfig.headerHeight)) / drawConfig.cellHeight) + 1);
            int col = (int) Math.floor(x / drawConfig.cellWidth) + 1;
            downIndex = (row - 1) * 7 + col - 1;
            Logger.debug(TAG, "downIndex:" + downIndex);
                calendar.setTime(currentDate); // use currentDate object that
                // drawCalendar used
                if (isPrevMonthCell(downIndex)) {
                    calendar.add(Calendar.MONTH, -1);
                } else if (isNextMonthCell(downIndex)) {
                    calendar.add(Calendar.MONTH, 1);
                }
                calendar.set(Calendar.DATE, dayNumbers[downIndex]);
                pendingDate = calendar.getTime();
        }
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                // Commits a single-day selection. itemClickListener must be registered by then,
                // because it is called without a null check.
                if (pendingDate != null) {
                    selectedStart = pendingDate;
                    selectedEnd = selectedStart;
                    itemClickListener.onDateSelected(selectedStart, selectedEnd, pendingDate, downIndex);
                    pendingDate = null;
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * Set through setOnItemClickListener.
     */
    private OnDateSelectedListener itemClickListener;

    public void setOnItemClickListener(OnDateSelectedListener itemClick) {
        itemClickListener = itemClick;
    }
}
