/*
 * AdapterView that lays every adapter row side by side in one horizontal strip. When the data
 * changes it builds a view for each item, and on each layout it measures the children and places
 * them shifted left by currentX. Touches go to a GestureDetector: a drag changes currentX directly
 * and requests a layout, while a fling drives a Scroller that computeScroll polls every frame.
 * maxX, computed during layout, bounds every scroll. Reaching the end is reported from layout once
 * until onChanged or setAdapter resets the flag, and again each time a fling finishes.
 */
package cn.zenrevik.ui.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List laid out left to right, scrolled and flung sideways. Rows come from a ListAdapter and are
 * rebuilt when its data changes. Reaching the last row while scrolling tells the scroll
 * listener, so the owner can load the next page.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnHoriScrollListener {
        /**
         * @param scrollComplete true when the list came to rest, false while it moves
         * @param hasMore        true when the last row has come into view
         */
        void onHoriScroll(boolean scrollComplete, boolean hasMore);
    }

    private ListAdapter adapter;
    private OnHoriScrollListener scrollListener;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Horizontal scroll offset in pixels, kept within 0..maxX by scrollTo; each child is placed at
     * its content x minus this value.
     */
    private int currentX;
    /**
     * Total width of the children minus the view's width, never below 0; recomputed on every
     * layout, so it stays 0 until the first layout.
     */
    private int maxX;
    /**
     * Starts true so the first layout builds the children.
     */
    private boolean dataChanged = true;
    /**
     * Makes the end-of-list call from layout fire once instead of on every relayout while the list
     * sits at the end.
     */
    private boolean reportedEnd;
    /**
     * Separates a finished fling from a scroller that was simply idle, so computeScroll reports
     * completion only after a fling.
     */
    private boolean flinging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            // New data may add rows past the end, so reaching the end can be reported again.
            reportedEnd = false;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            // Invalidated data sends the scroll back to the start; reportedEnd is not cleared
            // here.
            currentX = 0;
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling on touch down, and flinging stays set, so the next
                // computeScroll still reports completion; returning true is needed for the
                // detector to deliver the scroll and fling callbacks that follow.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the new x, so dragging the finger left gives a
                // positive distance and increases currentX.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo((int) (currentX + distanceX));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling, which has negative velocity,
                // must increase the offset; the fling stays within 0..maxX.
                scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                flinging = true;
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The index of the tapped child serves as both the position and the item
                        // id lookup; since one child is built per item in order, child i is item
                        // i.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setOnHoriScrollListener(OnHoriScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        currentX = 0;
        dataChanged = true;
        reportedEnd = false;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // position is a child index; the list scrolls so that child's left edge meets the view's
        // left edge, as far as maxX allows.
        if (position >= 0 && position < getChildCount()) {
            // getLeft already includes the -currentX shift, so adding currentX back gives the
            // child's content x.
            scrollTo(getChildAt(position).getLeft() + currentX);
        }
    }

    private void scrollTo(int x) {
        // With a maxX of 300, 350 becomes 300 and -20 becomes 0; an unchanged value skips the
        // layout.
        int clamped = Math.max(0, Math.min(maxX, x));
        if (clamped != currentX) {
            currentX = clamped;
            requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves to its current x and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            if (scrollListener != null) {
                // hasMore is true when the fling came to rest at the far end.
                scrollListener.onHoriScroll(true, currentX >= maxX);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            removeAllViewsInLayout();
            return;
        }
        int height = bottom - top;
        if (dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            // Each item's view is created with no convertView, so every row is rebuilt whenever
            // the data changes.
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Rows without layout params get wrap-content width and full height.
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is used exactly; any other width is measured unbounded so the row
            // takes its natural width. Heights are either fixed or at most the list's height.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(widthSpec, heightSpec);
            // Each child is centred vertically within the list.
            int childTop = (height - child.getMeasuredHeight()) / 2;
            child.layout(x - currentX, childTop, x - currentX + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, children totalling 1000px in a 720px view give a maxX of 280.
        maxX = Math.max(0, x - (right - left));
        // Pulls the offset back when the content or the view size has shrunk.
        if (currentX > maxX) {
            currentX = maxX;
        }
        // Reports the end as an in-motion event. A list whose rows fit in the view has a maxX of 0
        // and never reports.
        if (getChildCount() > 0 && maxX > 0 && currentX >= maxX && !reportedEnd) {
            reportedEnd = true;
            if (scrollListener != null) {
                scrollListener.onHoriScroll(false, true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get each event first, and the detector then sees every event as well; the
        // result is true if either one handled it.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
