/*
 * Draws a song's lyric lines as a vertical list and lets the user pick a contiguous run of them
 * with two draggable handles, turning that run into a begin and end time in milliseconds. Row and
 * handle positions are computed lazily in initLyricPositions once the view has a height, either
 * from setLyric or on a later onDraw; until then nothing is drawn. While a finger is down, touch
 * handling moves either one handle (startDragOffset/endDragOffset) or the whole list (dragOffset).
 * On release it folds that offset into the stored positions and, after a handle drag, reports the
 * range through DurationChangeListener. setPosition follows playback so the playing line is drawn
 * split at the sung point.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.lyric.LyricData;
import cn.zenrevik.mod.lyric.LyricLine;
import cn.zenrevik.mod.lyric.LyricWord;

import java.util.List;

/**
 * All drawing and touch state lives in this one view and is shared by onDraw, onTouch and the
 * update* helpers, so changing a position field affects both rendering and the derived times.
 */
public class SelectDrawLyricView extends View implements View.OnTouchListener {
	static final String TAG = "DrawLyricView";

	public Resources resources;
	private int normalColor;
	private int highlightColor;
	private int normalTextSize;
	private int highlightTextSize;
	private int lineHeight;
	private Paint paint;
	private LyricData lyric;
	/**
	 * Offset of the whole list during a lyric drag. It is added to lyricTopY and to both handle
	 * positions when drawing, and on ACTION_UP it is folded into them and reset to 0.
	 */
	private float dragOffset;
	/**
	 * Offset of a handle while its finger is down, measured from touchDownY. positionY itself
	 * changes only on release.
	 */
	private float startDragOffset;
	private float endDragOffset;
	/**
	 * Inclusive range of line indexes between the handles, derived by updateFirstVisibleLine and
	 * updateLastVisibleLine. Lines in it are drawn in highlightColor.
	 */
	private int firstVisibleIndex;
	private int lastVisibleIndex;
	private Shader shader;
	private boolean lyricDragging;
	private boolean isScrolling;
	private float touchDownY;
	private float touchDownX;
	/**
	 * Replaced in init by the platform's scaled touch slop.
	 */
	private int touchSlop = 32;
	private Context context;
	private boolean manualScrollEnabled;
	private long currentPosition; 
	private LyricWord currentWord;
	boolean drawWithoutClip = false;
	private boolean startHandleTouched;
	private boolean endHandleTouched;
	boolean unusedFlag = false;
	private final int handleMargin = DimenUtils.dpToPx(10);
	private float lyricTopY = -1;
	private int startPos;					//起始歌词的位置
	private boolean ready;					//判断歌词是否已经加载过
	/**
	 * Defaults that initLyricPositions restores on every call before replacing them with the
	 * selected lines' real times.
	 */
	private long beginTime = 30 * 1000;	
	private long endTime = 60 * 1000;
	/**
	 * Stays 0 until a lyric with lines is measured, and 0 switches every drag clamp below to its
	 * unbounded branch.
	 */
	private int contentHeight;				//歌词总内容高度
	private Rect lineRect = new Rect();		//每一行歌词的边界矩形
	Rect clipRect = new Rect();
	boolean extraFlag = false;
	int unusedCounter = 0;
	private int currentLineIndex = 0;
	private LyricHandle startHandle;
	private LyricHandle endHandle;
	private DurationChangeListener durationListener;


	/**
	 * Called on each handle release with the range in milliseconds.
	 */
	public interface DurationChangeListener {
		void onDurationChanged(final long beginTime, final long endTime);
		
	}
	public void setOnDurationChangeListener(DurationChangeListener listener) {
		this.durationListener = listener;
	}
	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Minimum gap between the handles, three rows. With lineHeight 60 the end handle must stay
	 * more than 180 px below the start handle.
	 */
	public int getMiniLyricHeight() {
		return lineHeight * 3;
	}

	public boolean isManualScrollEnabled() {
		return manualScrollEnabled;
	}

	public void setManualScrollEnabled(boolean value) {
		manualScrollEnabled = value;
	}

	public SelectDrawLyricView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SelectDrawLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * The handles are built after resources is assigned because LyricHandle's constructor reads
	 * that outer field for its colors.
	 */
	private void init() {
		resources = getContext().getResources();

		normalColor = resources.getColor(R.color.kw_common_cl_white_alpha_30);
		highlightColor = resources.getColor(R.color.kw_common_cl_white);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		paint.setTextAlign(Paint.Align.CENTER);
		setLyricTextSize(LyricTextSize.Small);
		setOnTouchListener(this);

		startHandle = new LyricHandle();
		endHandle = new LyricHandle();
		loadHandleIcons();

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	//加载歌词位置
	private boolean initLyricPositions() {
		// Returns false while the view has no height so onDraw can retry, and needs a non-null
		// lyric. Every call resets the range to the 30 s and 60 s defaults first.
		boolean ok = false;

		beginTime = 30 * 1000;
		endTime = 60 * 1000;	
		int h = super.getHeight();

		if (h > 0) {
			if(currentLineIndex < 0) {
				currentLineIndex = 0;
			}
			//设置LRC歌词的起点位置坐标
			Logger.error(TAG, "height："+h);

			int idx = LoginManager.getLyricMgr().getLineIndex(beginTime, lyric) + 1;
			startPos = -(idx - 2) * lineHeight;
			
			Logger.error(TAG, "startpos："+startPos);
			lyricTopY = startPos;
			ready = true;

			startHandle.positionY = startPos + idx * lineHeight;

			// The end handle sits on the top edge of line eidx, so the rounding in
			// updateLastVisibleLine makes line eidx - 1 the last highlighted line.
			int eidx = LoginManager.getLyricMgr().getLineIndex(endTime, lyric);

			endHandle.positionY = startPos + eidx * lineHeight;

			// Derives firstVisibleIndex and lastVisibleIndex and replaces the default times with
			// the chosen lines' actual start and end.
			updateStartTime();
			updateEndTime();

			if(CollectionUtil.isNotEmpty(lyric.getLines())) {
				contentHeight = lyric.getLines().size() * lineHeight;
			}

			ok = true;
		}
		
		return ok;
	}
	
	/**
	 * Only the end handle gets a time label bitmap, so startHandle.timeLabelIcon stays null.
	 */
	private void loadHandleIcons() {
		startHandle.icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_lyric_begin_icon);
		
		endHandle.icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_lyric_end_icon);
		
		endHandle.timeLabelIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_lyric_time_label);
	}
	
	/**
	 * positionY is the handle's Y in view coordinates, excluding both dragOffset and the handle's
	 * own drag offset. A touch within hitRadius / 2 px (40 px) of it grabs the handle.
	 */
	private class LyricHandle {
		Bitmap icon;
		Bitmap timeLabelIcon;
		float positionY;
		float offset;
		Paint linePaint = new Paint();
		float hitRadius;
		Paint textPaint;
	
		
		public LyricHandle() {
			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setColor(resources.getColor(R.color.rgb897aeb));
			linePaint.setStrokeWidth(1);
			linePaint.setTextSize(24);
			hitRadius = 80;
			
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(resources.getColor(R.color.kw_common_cl_white));
			textPaint.setStrokeWidth(1);
			textPaint.setTextSize(24);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
		
	}

	public void setLyricHighColor(int color) {
		if (highlightColor != color) {
			highlightColor = color;
			invalidate();
		}
	}

	public enum LyricTextSize {
		Small, Middle, Large;

		/**
		 * Ordinals outside the enum fall back to Middle.
		 */
		public static LyricTextSize fromOrdinal(int ordinal) {
			return ordinal >= 0 && ordinal < LyricTextSize.values().length ? LyricTextSize
					.values()[ordinal] : Middle;
		}
	}

	public void setLyricTextSize(LyricTextSize textSize) {
		// Sizes are fixed here whatever option is passed. lineHeight drives every row, handle and
		// clamp calculation in this view.
		normalTextSize = 32;
		highlightTextSize = 32;
		lineHeight = DimenUtils.spToPx(30);

		shader = new LinearGradient(0, 0, 0, highlightTextSize, Color.BLACK,
				Color.BLUE, Shader.TileMode.REPEAT);

		invalidate();
	}

	public boolean isLyricDragging() {
		return lyricDragging;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Skips drawing without a lyric. If positions aren't ready it tries to compute them now,
		// which keeps failing until layout gives the view a height.
		if (lyric == null || (!ready && !initLyricPositions())) {
			return;
		}
 
		int w = super.getWidth();
		int h = super.getHeight();

		paint.setTextSize(normalTextSize);


		List<LyricLine> list = lyric.getLines();
		
		float y = lyricTopY + dragOffset;
		Logger.error(TAG, "lyricTopY："+lyricTopY);
		Logger.error(TAG, "draglength："+dragOffset);
		Logger.error(TAG, "lyricTopY + draglength" + y);


		// lineRect steps down one row per lyric line from the scrolled top. Rows entirely above
		// the view are skipped, and the loop stops once a row starts more than a row below the
		// bottom edge.
		lineRect.set(0, (int)y, w, (int)(y + lineHeight));
		int i = -1;
		for (LyricLine lrc : list) {
			String s = lrc.getText();
			i++;
			if (lineRect.bottom < 0) {
				lineRect.offset(0, lineHeight);
				continue;
			} else if (lineRect.top - lineHeight > h) {
				break;
			} else {
				if ((i >= firstVisibleIndex) && (i <= lastVisibleIndex)) {
					paint.setColor(highlightColor);
					paint.setTextSize(highlightTextSize);
				} else {
					paint.setColor(normalColor);
					paint.setTextSize(normalTextSize);
				}

				// The playing line is drawn twice, once clipped left of x and once clipped right
				// of it. x is the centred text's left edge plus measureWordOffset: with width 720
				// and text 400 px wide the padding is 160, and 100 px sung puts the split at 260.
				if (i == currentLineIndex) {
					if (drawWithoutClip) {
						canvas.drawText(s, (lineRect.left + lineRect.right) / 2,
								lineRect.top + paint.getTextSize(), paint);
					} else {
						canvas.save();

						int textWidth = (int) paint.measureText(lrc.getText());
						int textPadding = (getWidth() - textWidth) / 2;
						int x = (int) measureWordOffset(lrc) + textPadding;

						clipRect.set(lineRect.left, lineRect.top, x, lineRect.top
								+ lineHeight);
						canvas.clipRect(clipRect);

						canvas.drawText(s, (lineRect.left + lineRect.right) / 2,
								lineRect.top + paint.getTextSize(), paint);

						canvas.restore();
						canvas.save();

						clipRect.set(x, lineRect.top, lineRect.right, lineRect.top
								+ lineHeight);
						canvas.clipRect(clipRect);

						canvas.drawText(s, (lineRect.left + lineRect.right) / 2,
								lineRect.top + paint.getTextSize(), paint);

						canvas.restore();
					}
				} else {
					canvas.drawText(s, (lineRect.left + lineRect.right) / 2,
							lineRect.top + paint.getTextSize(), paint);
				}

				lineRect.offset(0, lineHeight);
			}
		}
		
		
		drawStartHandle(canvas);
		drawEndHandle(canvas);
	}
	
	private void drawStartHandle(Canvas canvas) {
		// The drawn position adds the list scroll and the handle's own drag. The line is drawn
		// only inside the view, but the icon is always drawn, centred vertically on y.
		float y = startHandle.positionY + dragOffset;
		y += startDragOffset;
		
		if (y >= 0 && y < getHeight()) {
			canvas.drawLine(handleMargin, y, getWidth(), y
				+ startHandle.linePaint.getStrokeWidth(),
				startHandle.linePaint);
		}
		
		drawIcon(canvas, startHandle.icon, 
				handleMargin,
				(int)(y - startHandle.icon.getHeight() / 2),
				startHandle.icon.getWidth(), 
				startHandle.icon.getHeight());
	

		
	}
	
	private void drawEndHandle(Canvas canvas) {
		float y = endHandle.positionY + dragOffset;
		y += endDragOffset;
		
		int w = super.getWidth();
		
		if (y > 0 && y < getHeight()) {
			canvas.drawLine(0, y, getWidth() - handleMargin, y
					+ endHandle.linePaint.getStrokeWidth(),
					endHandle.linePaint);
		}
		
		drawIcon(canvas, endHandle.icon, 
				w - endHandle.icon.getWidth() - handleMargin,
				(int)(y - endHandle.icon.getHeight() / 2),
				endHandle.icon.getWidth(), 
				endHandle.icon.getHeight());
		
		
		//绘制时间背景icon
		drawIcon(canvas, endHandle.timeLabelIcon,
				w - endHandle.timeLabelIcon.getWidth() / 2
						- (endHandle.icon.getWidth() / 2) - handleMargin,
				(int) (y - endHandle.icon.getHeight() / 2
						- endHandle.timeLabelIcon.getHeight() -DimenUtils.dpToPx(4)),
				endHandle.timeLabelIcon.getWidth(),
				endHandle.timeLabelIcon.getHeight());
		
		
		 // Seconds are truncated before subtracting, so 30 500 ms to 61 200 ms gives 61 - 30 = 31
		 // and the count form is shown; above 60 the cap message is shown instead.
		 long val = endTime/1000 - beginTime/1000;
		 String str = val > 60 ? "最多60秒"
		 : String.format("%d/60秒", val);
		 
		 // 根据固定高度和文本大小(字体和字符个数相关)，画出文本底部应该对齐的y坐标
		 float posY = y - endHandle.icon.getHeight() / 2
		 - (endHandle.timeLabelIcon.getHeight() - endHandle.textPaint.getTextSize() - 5) - DimenUtils.dpToPx(4);
		 
		 // 画底部对齐的文本
		 canvas.drawText(str,
		 w - (endHandle.icon.getWidth() / 2) - handleMargin, posY,
		 endHandle.textPaint);
		
	}

	/**
	 * 绘制icon
	 */
	public void drawIcon(Canvas canvas, Bitmap icon, int x, int y, int w, int h) {
		// The whole bitmap is scaled into this rectangle, and no paint is used.
		Rect r = new Rect();
		r.left = x;
		r.top = y;
		r.right = x + w;
		r.bottom = y + h;
		canvas.drawBitmap(icon, null, r, null);
	}

	/**
	 * Tests against the stored position only, because dragOffset and startDragOffset are both 0 at
	 * ACTION_DOWN after ACTION_UP has folded them in. It sets startHandleTouched as a side effect,
	 * and onTouch ignores the return value.
	 */
	private boolean checkStartHandleHit() {
		boolean hit = true;
		if (touchDownY >= startHandle.positionY - startHandle.hitRadius / 2
				&& touchDownY <= startHandle.positionY + startHandle.hitRadius / 2) {
			startHandleTouched = true;
		} else {
			startHandleTouched = false;
			hit = false;
		}
		return hit;
	}

	private boolean checkEndHandleHit() {
		boolean hit = true;
		if (touchDownY >= endHandle.positionY - endHandle.hitRadius / 2
				&& touchDownY <= endHandle.positionY + endHandle.hitRadius / 2) {
			endHandleTouched = true;
		} else {
			endHandleTouched = false;
			hit = false;
		}
		return hit;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With manual scrolling off, touches pass through unhandled.
		if (!manualScrollEnabled) {
			return false;
		}

		boolean handled = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Stops the parent from taking the gesture until a horizontal move is detected or the
			// finger lifts.
			getParent().requestDisallowInterceptTouchEvent(true);

			if (!lyricDragging) {
				touchDownX = event.getX();
				touchDownY = event.getY();
			}

			// Both checks run, so when the bands overlap both flags are set and ACTION_MOVE moves
			// the start handle, which it checks first.
			checkStartHandleHit();
			checkEndHandleHit();
			
			handled = true;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (startHandleTouched) {
				float offset = event.getY() - touchDownY;
				if(contentHeight != 0) {
					if((startHandle.positionY + offset + lineHeight) > lyricTopY
							&& ((startHandle.positionY + offset + getMiniLyricHeight()) < endHandle.positionY)) {
						startDragOffset = offset;
						updateStartTime();
						invalidate();
					}
				} else {
					if (startHandle.positionY + offset + getMiniLyricHeight() < endHandle.positionY) {
						startDragOffset = offset;
						updateStartTime();
						invalidate();
					}
				}
				
				
			} else if (endHandleTouched) {
				float offset = event.getY() - touchDownY;
				if(contentHeight != 0) {
					// Mirror clamp for the end handle: it must stay above one row past the
					// content's bottom and more than three rows below the start handle.
					if(((endHandle.positionY + offset - lineHeight) < (lyricTopY + contentHeight))
							&& ((endHandle.positionY + offset - getMiniLyricHeight()) > startHandle.positionY)) {
						endDragOffset = offset;
						updateEndTime();
						invalidate();
					
					}
				} else {
					if (endHandle.positionY + offset - getMiniLyricHeight()> startHandle.positionY) {
						endDragOffset = offset;
						updateEndTime();
						invalidate();
					}
				}
				
			} else if (isScrolling) {
				handled = handleDragMove(event.getY());
			} else {
				// With no handle held, vertical travel past the slop turns the gesture into a list
				// scroll, while horizontal travel past the slop hands it back to the parent.
				float offsetX = Math.abs(event.getX() - touchDownX);
				float offsetY = Math.abs(event.getY() - touchDownY);

				if (offsetY > touchSlop) {
					isScrolling = true;
					handled = handleDragMove(event.getY());
				} else if (offsetX > touchSlop) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			getParent().requestDisallowInterceptTouchEvent(false);

			// Release commits the drag into positionY, recomputes the time and reports the range.
			// durationListener is called without a null check, so it must be set before a handle
			// can be dragged.
			if (startHandleTouched) {
				startHandle.positionY += startDragOffset;
				startDragOffset = 0;
				updateStartTime();
				invalidate();
				startHandleTouched = false;
				durationListener.onDurationChanged(beginTime, endTime);
			} else if (endHandleTouched) {
				endHandle.positionY += endDragOffset;
				endDragOffset = 0;
				updateEndTime();
				invalidate();
				endHandleTouched = false;
				durationListener.onDurationChanged(beginTime, endTime);
				
			} else if (lyricDragging) {
				// A list scroll is committed by moving lyricTopY and both handles by the same
				// amount, so each handle stays on its line and the times need no update.
				lyricDragging = false;
				lyricTopY = lyricTopY + dragOffset;
				startHandle.positionY += dragOffset;
				endHandle.positionY += dragOffset;
				dragOffset = 0;
				isScrolling = false;
				invalidate();
				handled = true;
			}
		}

		return handled;
	}

	private void resetState() {

	}

	private boolean handleDragMove(float y) {
		// On the first call touchDownY is reset to the current Y, so the list moves from where the
		// slop was crossed instead of jumping by the slop distance.
		if (!lyricDragging) {
			touchDownY = y;
			lyricDragging = true;
		}

		float offsetY = y - touchDownY;


		// Keeps at least one row on screen: the content's bottom must stay below lineHeight and
		// the first row's bottom above the view's bottom. An out-of-range move keeps the previous
		// dragOffset.
		if(contentHeight != 0) {
			if((lyricTopY + offsetY + contentHeight) > lineHeight
					&& ((lyricTopY + offsetY + lineHeight) < getHeight())) {
				dragOffset = offsetY;
			}
		} else {
			dragOffset = offsetY;
		}


		invalidate();
		return true;
	}
	

	/**
	 * position is in song time. The lyric manager supplies the playing line and word, a negative
	 * line index clears currentWord, and the view redraws only when lines exist.
	 */
	public void setPosition(long position) {
		Logger.debug(TAG, "play position: " + position);
		currentPosition = position;
		
		if (lyric == null) {
			currentLineIndex = 0;
		} else if (lyric.getLines() == null) {
			currentLineIndex = 0;
		} else {
			currentLineIndex = LoginManager.getLyricMgr().getLineIndex(currentPosition, lyric);
			if (currentLineIndex < 0) {
				currentWord = null;
			} else {
				currentWord = LoginManager.getLyricMgr().getCurrentWord(currentPosition, lyric.getLines().get(currentLineIndex));
			}
			
			invalidate();
		}
	}

	/**
	 * 根据当前行Index获取对应歌词行
	 */
	public LyricLine getLyricLine(int index) {
		LyricLine line = null;
		if (lyric != null && CollectionUtil.isNotEmpty(lyric.getLines())) {
			if (index < 0) {
				index = 0;
			}
			if (index >= lyric.getLines().size()) {
				line = lyric.getLines().get(lyric.getLines().size() - 1);
			} else {
				line = lyric.getLines().get(index);
			}
		}

		return line;
	}

	/**
	 * Returns how far from the text's left edge the line has been sung: the width of the words
	 * before currentWord plus the elapsed fraction of currentWord's own width. It returns 0 for
	 * any line other than currentLineIndex.
	 */
	private float measureWordOffset(LyricLine line) {
		float point = 0;
		if (line == null) {
			return 0;
		}
		if (currentLineIndex != line.getIndex()) {
			return 0;
		}

		if (currentWord == null) {
			Logger.info(TAG, "WORD==NULL  POS:" + currentPosition);
		} else {
			float w = paint.measureText(line.getText(), 0, currentWord.getIndex());

			// For later words the prefix width is re-measured from the texts of the line's earlier
			// words.
			if (currentWord.getIndex() > 0) {
				StringBuilder sb = new StringBuilder();

				for (LyricWord word : line.getWords()) {
					if (word.getIndex() < currentWord.getIndex()) {
						sb.append(word.getText());
					}
				}

				w = paint.measureText(sb.toString());
			}

			Logger.info(TAG, "word: " + currentWord.getText() + "     word.getIndex()"
							+ currentWord.getIndex() + "        w:" + w);

			if (w < 0) {
				w = 0;
			}

			// Elapsed fraction of the word, capped only above at 1. A word starting 500 ms into
			// the line with duration 400 ms gives p = 0.5 at line start + 700 ms.
			float p = (currentPosition - line.getStartTime()
					- currentWord.getStartOffset()) * 1f / currentWord.getDuration();
			if (p > 1) {
				p = 1;
			}

			point = w + p * paint.measureText(currentWord.getText());
		}

		return point;
	}

	public void setLyric(LyricData lyric) {
		this.lyric = lyric;

		// A null lyric hides the view. Otherwise positions are computed now if the view already
		// has a height, or on the next onDraw.
		setVisibility(lyric == null ? View.INVISIBLE : View.VISIBLE);

		if (lyric != null) {
			initLyricPositions();
		}
	}

	private void updateFirstVisibleLine() {
		int y = (int) (startHandle.positionY + startDragOffset - lyricTopY);
		int offset = y % lineHeight;
		firstVisibleIndex = y / lineHeight;
		
		if (offset > (lineHeight * 1 / 4)) {
			firstVisibleIndex += 1;
		}
	}

	private void updateLastVisibleLine() {
		int y = (int) (endHandle.positionY + endDragOffset - lyricTopY);
		int offset = y % lineHeight;
		lastVisibleIndex = y / lineHeight;
		
		if (offset < (lineHeight * 3 / 4)) {
			lastVisibleIndex -= 1;
		}
	}

	private void updateStartTime() {
		updateFirstVisibleLine();

		// beginTime keeps its previous value when there are no lines.
		LyricLine line = getLyricLine(firstVisibleIndex);
		if (line != null) {
			beginTime = line.getStartTime();
		} 
	}

	private void updateEndTime() {
		updateLastVisibleLine();
		
		if (lastVisibleIndex < 0) {
			endTime = 0;
		} else {
			LyricLine  line = getLyricLine(lastVisibleIndex);
			
			if (line != null) {
				long start = line.getStartTime();
				endTime = line.getDuration() + start;
			} 
		}
	}
}
