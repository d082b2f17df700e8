/*
 * One headline item that draws itself sliding left along a track. draw is called each frame: it
 * paints the outline and text layouts at (scrollX, scrollY) and moves scrollX left by speedFactor
 * × scrollSpeed. Movement continues while the text's right edge is at or beyond 41dp inside
 * viewRight; after that, a 2-second DelayedTask sets scrolledOut. collidesWith lets a track decide
 * whether this item may follow another item. handleClick turns the JumpTarget into a room switch
 * or a game web page.
 */
package cn.zenrevik.ui.theheadlines;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.utils.PageJumper;

public class ScrollingText implements ScrollItem {
	
	/**
	 * Static and shared by every item, so setSpeedFactor changes the per-frame pixel step of all
	 * of them at once.
	 */
	private static int speedFactor = 3;
	/**
	 * The shared outline paint has alpha 0, so the outline layout draws nothing visible.
	 * initLayouts overwrites its text size for each item.
	 */
	private static TextPaint outlinePaint = new TextPaint();
	static {
		outlinePaint.setARGB(0, 0, 0, 0);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(4);
		outlinePaint.setAntiAlias(true);
	}
	
	private SpannableString text;
	private Context context;
	private JumpTarget jumpTarget;
	private int scrollX;
	private int scrollY;
	private float scrollSpeed;
	private int textColor = Color.WHITE;
	private int textWidth;
	private int textHeight;
	private int textSize;
	private int viewWidth;
	private int viewHeight;
	private boolean scrolledOut = false;
	private boolean scrollStarted = false;
	private StaticLayout textLayout;
	private StaticLayout outlineLayout;
	private int limitWidth; // 用来判断冲突的x边界
	private int viewRight;  // 横向轨道的右边界
	private int windowWidth; // 轨道的右边界right
	private int containerHeight;
	
	/**
	 * These convenience constructors pass textSize 0, which makes setTextSize fall back to 14dp.
	 */
	public ScrollingText(Context context,
						CharSequence text,
						int right) {
		this(context,
				new SpannableString(text),
				right,
				0,
				0,
				0,
				1 /* speed */,
				0,
				0,
				null);
	}
	
	/**
	 * Argument order differs from the main constructor: scrollY maps to y, and rightScroll becomes
	 * windowWidth and therefore limitWidth.
	 */
	public ScrollingText(Context context, CharSequence text, int right, int containerHeight, int rightScroll,int scrollY,JumpTarget target) {
		this(context, new SpannableString(text), right, scrollY, 0, 0, 1 /* speed */, containerHeight, rightScroll, target);
	}
	
	public ScrollingText(Context context,
					 CharSequence text,
					 int right,
					 int y) {
		this(context,
				new SpannableString(text),
				right,
				y,
				0,
				0,
				1 /* speed */,
				0,
				0,
				null);
	}
	
	public ScrollingText(Context context,
			 CharSequence text,
			 int right,
			 int y,
			 int textSize) {
		this(context,
		new SpannableString(text),
		right,
		y,
		0,
		textSize,
		1,
		0,
		0,
		null);
	}
	
	/**
	 * text must be assigned before setTextColor or setTextSize runs, because both may call
	 * initLayouts, which measures it.
	 */
	public ScrollingText(Context context,
						 SpannableString text,
						 int right,
						 int y,
						 int textColor,
						 int textSize,
						 float scrollSpeed,
						 int containerHeight,
						 int windowWidth,
						 JumpTarget target) {
		// init text and textWidth
		this.context = context;
		this.text = text;
		this.scrollX = right;
		this.scrollY = y;
		this.containerHeight = containerHeight;
		this.windowWidth = windowWidth;
		this.jumpTarget = target;
		this.viewRight = right;
		this.limitWidth = windowWidth;
		setTextColor(R.color.white); // init textColor
		setTextSize(textSize); // init textSize
		this.scrollSpeed = scrollSpeed;
		
		// Needed because setTextSize does not rebuild layouts on its fallback path, so without
		// this call draw would have null layouts.
		initLayouts();
		// 弹道的中线
		scrollY = scrollY + containerHeight / 2 - dipToPx(context, 14) / 2;
	}
	
	/**
	 * Rebuilds both layouts. scrollY is left alone; the constructor adds containerHeight / 2 minus
	 * half of 14dp to it once.
	 */
	private void initLayouts() {
		// init textLayout
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		outlinePaint.setTextSize(textSize);
		
		// getDesiredWidth returns a float that is truncated here; adding 1 keeps the layout at
		// least as wide as the text so it stays on one line.
		int textDrawingWidth = (int) Layout.getDesiredWidth(text, 0, text.length(), textPaint) + 1;
		textLayout = new StaticLayout(text, textPaint, textDrawingWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		textWidth = textLayout.getWidth();
		// The outline uses the same width as the text so the two layouts line up when drawn.
		outlineLayout = new StaticLayout(text, outlinePaint, textDrawingWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		
		// init textHeight
		textHeight = measureLineHeight(textPaint);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// remember the canvas size
		int c_viewWidth = canvas.getWidth();
		int c_viewHeight = canvas.getHeight();
		if (c_viewWidth != viewWidth || c_viewHeight != viewHeight) {
			viewWidth = c_viewWidth;
			viewHeight = c_viewHeight;
		}
		
		// draw text and maintain transform
		canvas.save();
		canvas.translate(scrollX, scrollY);
		outlineLayout.draw(canvas);
		textLayout.draw(canvas);
		canvas.restore();
		
		// Example at density 2: 41dp is 82px. With viewRight 1000 and textWidth 300, the item
		// moves while scrollX ≥ 618, at 3 px per frame for speed 1. The scrollStarted flag makes
		// only one timer start, and the timer re-checks the position before setting scrolledOut.
		if (scrollX + textWidth >= viewRight - ScrollingText.dipToPx(context, 41)) {
			scrollX -= speedFactor * scrollSpeed;
		} else if (!scrollStarted) { // mark scrolledOut
			scrollStarted = true;
			new DelayedTask(new DelayedTask.DelayedTaskCallback() {

				@Override
				public void onTimeout(DelayedTask task) {
					if (scrollX + textWidth < viewRight - ScrollingText.dipToPx(context, 41)) {
						scrolledOut = true;
					}
				}
			}).start(2000);
		}
	}

	@Override
	public void setTextSize(int size) {
		// size is in dp. A non-positive size stores 14dp but leaves building the layouts to the
		// caller, as the constructor does.
		if(size > 0) {
			this.textSize = dipToPx(this.context, size);
			initLayouts();
		} else {
			this.textSize = dipToPx(this.context, 14);
		}
	}
	
	@Override
	public void setTextColor(int color) {
		// color is a color resource id, which is resolved through the context. Non-positive ids
		// are ignored.
		if(color > 0) {
			this.textColor = this.context.getResources().getColor(color);
			initLayouts();
		}
	}
	
	/**
	 * y gets the same track-centering offset as the constructor. For example, containerHeight 40 at
	 * density 2 gives y + 20 - 14.
	 */
	@Override
	public void setY(int ry, int y) {
		scrollY = y;
		scrollY = scrollY + containerHeight / 2 - dipToPx(this.context, 14) / 2;
	}

	@Override
	public void setScrollSpeed(float scrollSpeed) {
		this.scrollSpeed = scrollSpeed;
	}
	
	@Override
	public float getScrollSpeed() {
		return this.scrollSpeed;
	}
	
	@Override
	public boolean isScrolledOut() {
		return this.scrolledOut;
	}

	@Override
	public void clearContext() {
		this.context = null;
	}
	
	@Override
	public int getTextWidth() {
		return textWidth;
	}
	
	@Override
	public int getTextHeight() {
		return textHeight;
	}

	@Override
	public int getScrollX() {
		return this.scrollX;
	}

	@Override
	public int getScrollY() {
		return this.scrollY;
	}

	@Override
	public void handleClick() {
		// A room jump with room 0 does nothing. If the target equals the current room, compared as
		// decimal strings, only a toast is shown; otherwise a Singer carrying only the id is sent
		// to notifySingerChanged.
		if (jumpTarget == null)
			return;
		if (jumpTarget.getType().equals("Jumproom")) {
			if (jumpTarget.getRoomId() == 0)
				return;
			Singer singer = new Singer();
			singer.setId(jumpTarget.getRoomId());
			RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoomInfo();
			if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId())) {
				String curRoomId = roomInfo.getRoomId();
				if (curRoomId.equals(String.valueOf(singer.getId()))) {
					ToastUtils.show("已经在当前直播间");
					return;
				}
			}
			RoomNotifier.notifySingerChanged(singer);
		} else if (jumpTarget.getType().equals("Jumpgame")) {
			// Game jumps need a non-empty param; a param with no matching branch below does
			// nothing.
			if (!StringUtils.isNotEmpty(jumpTarget.getParam()))
				return;

			if (jumpTarget.getParam().equals(GiftNoticeParser.PIRATE_GAME)) { // 海盗游戏
				String url = "http://live.example/live/jsp/alone/game/dhd.jsp";
				PageJumper.openWebPageWithBack(url, "打海盗",null,false);
			}else if (jumpTarget.getParam().equals(GiftNoticeParser.NOTIFY_LOTTERY_SHAKE_2016)) {
				String url = "http://live.example/live/jsp/alone/game/shake.jsp";
				PageJumper.openWebPageWithBack(url, "摇一摇",null,false);
			}else if (jumpTarget.getParam().equals(GiftNoticeParser.NOTIFY_BOX_BET_GET) || jumpTarget.getParam().equals("518") ) {//寻宝归来
				String url = "http://live.example/live/jsp/alone/game/xbgl.jsp";
				PageJumper.openWebPageWithBack(url, "寻宝归来",null,false);
			}else if (jumpTarget.getParam().equals("3105")) {//狂野飙车
				String url = "http://live.example/live/jsp/alone/game/crazycar.jsp";
				PageJumper.openWebPageWithBack(url, "狂野飙车",null,false);
			}
		}
	}
	
	@Override
	public boolean collidesWith(ScrollItem item) {
		// an item that has not fully entered the track always collides
		boolean collides = true;
		// The other item counts as clear only once its right edge is at or inside limitWidth. If
		// it is at least as fast, it cannot be caught. Otherwise its time to leave is compared
		// with this item's travel: edge 600, its speed 1, this speed 2, factor 3 gives 600/3 = 200
		// frames × 6 = 1200 > 600, so they collide.
		if (item.getTextWidth() + item.getScrollX() <= limitWidth) {
			if (item.getScrollSpeed() >= scrollSpeed) {
				collides = false;
			} else {
				float distance = item.getScrollX() + item.getTextWidth();
				if (!(distance / (item.getScrollSpeed() * speedFactor) * scrollSpeed * speedFactor > distance))
					collides = false;
			}
		}
		return collides;
	}
	
	public static int getSpeedFactor() {
		return speedFactor;
	}

	public static void setSpeedFactor(int speedFactor) {
		ScrollingText.speedFactor = speedFactor;
	}
	
	private static int dipToPx(Context context, float dip) {
		// Rounds to the nearest pixel: at density 2.75, 14dp is 38.5 + 0.5, which truncates to 39.
		return (int)(context.getResources().getDisplayMetrics().density * dip + 0.5f);
	}
	
	private static int measureLineHeight(TextPaint textPaint) {
		Paint.FontMetrics m = textPaint.getFontMetrics();
		// Line height is descent minus top, rounded up, plus 2px of padding.
		return (int)Math.ceil(m.descent - m.top) + 2;
	}
	
	
}
