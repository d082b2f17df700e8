/*
 * State is currentItem plus scrollOffset, a pixel shift of at most half an item. onTouchEvent
 * records the touch on down, passes each move's change in Y to scrollBy, tells listeners once that
 * scrolling started, and calls settle on up or cancel. scrollBy turns the offset into whole item
 * steps, and settle drops the offset or, when no move came, treats the touch as a tap. onDraw lays
 * rows out around currentItem shifted by scrollOffset, fading them with distance from the middle.
 * Row height is the adapter's text size plus a fixed padding.
 */
package cn.zenrevik.ui.show.applysinger.bank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.ui.show.applysinger.bank.adapter.WheelArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems rows of its adapter's texts with the current item in
 * the middle between two lines. Dragging turns it; on release it settles on the nearest item and
 * tells its scrolling listeners.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int ITEM_PADDING_DP = 12;

    private WheelArrayAdapter<?> viewAdapter;
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Kept between 0 and count - 1, and 0 while there are no items.
     */
    private int currentItem = 0;
    /** Drag offset from the current item, in pixels; positive means pulled down. */
    private float scrollOffset = 0;
    private float lastY;
    /**
     * Set by the first move and cleared in settle, which is how a drag is told from a tap.
     */
    private boolean scrolling;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelArrayAdapter<?> adapter) {
        this.viewAdapter = adapter;
        // Clamped when the new adapter is shorter: item 7 with 5 items becomes 4, and no items
        // gives 0.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelArrayAdapter<?> getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items the index is left alone. Listeners are not told about this change.
        if (count == 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(count - 1, index));
        scrollOffset = 0;
        invalidate();
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(WheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private float textSizePx() {
        int sp = viewAdapter == null ? 18 : viewAdapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        float padding = ITEM_PADDING_DP * getResources().getDisplayMetrics().density;
        // Example: 18sp at density 2 with the default font scale is 36px, plus 24px of padding,
        // giving 60px rows.
        return (int) (textSizePx() + padding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 5 rows of 60px want 300px plus padding. Only an exact height spec replaces that, and the
        // width always takes the spec size.
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        textPaint.setTextSize(textSizePx());
        int color = viewAdapter == null ? Color.BLACK : viewAdapter.getTextColor();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the baseline so the glyphs centre on y.
        float textOffset = -(metrics.ascent + metrics.descent) / 2f;
        // One extra row is drawn on each side so rows sliding in during a drag appear: 5 visible
        // items give i from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Alpha falls with distance but never below 20%. With half at 3, an item two rows from
            // the middle has distance 2/4 and alpha 127.
            float distance = Math.abs(y - centerY) / (itemHeight * (half + 1));
            textPaint.setColor(color);
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            CharSequence text = viewAdapter.getItemText(index);
            if (text != null) {
                canvas.drawText(text.toString(), centerX, y + textOffset, textPaint);
            }
        }
        // The two lines frame the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel does not consume the touch.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Only the change since the last event is applied, so successive moves add up.
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the wheel by dy pixels, passing to the next item each time a whole item height is
     * crossed, without going past the first or last item.
     */
    private void scrollBy(float dy) {
        int itemHeight = itemHeight();
        scrollOffset += dy;
        // Example with 60px rows: offset 0 plus 100 passes 30 and steps up to offset 40, then
        // steps again to -20 and stops, two items up. At the first or last item the loop cannot
        // step, and the clamp below holds the offset at 30 or -30.
        while (scrollOffset > itemHeight / 2f && currentItem > 0) {
            currentItem--;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
            currentItem++;
            scrollOffset += itemHeight;
        }
        scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
        invalidate();
    }

    private void settle() {
        // scrollBy keeps the offset within half an item, so zeroing it keeps the item nearest the
        // middle.
        scrollOffset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        } else {
            // A tap above or below the middle moves one item that way.
            float centerY = getHeight() / 2f;
            int itemHeight = itemHeight();
            // With no move, lastY is still the down position. A tap on the middle row changes
            // nothing and tells no listener.
            if (lastY < centerY - itemHeight / 2f && currentItem > 0) {
                currentItem--;
            } else if (lastY > centerY + itemHeight / 2f && currentItem < getItemsCount() - 1) {
                currentItem++;
            } else {
                return;
            }
            // A step made by a tap reports started and finished back to back.
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
                listener.onScrollingFinished(this);
            }
        }
    }
}
