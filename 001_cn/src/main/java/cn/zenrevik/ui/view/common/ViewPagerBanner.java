/*
 * ViewPager that watches every touch in dispatchTouchEvent and decides, once per gesture, whether
 * the finger has moved sideways past the touch slop. It reports that state to the touch listener,
 * passes the raw event to the drag listener, and while dragging asks its parents not to intercept.
 * A page-change listener turns the pager's own dragging and idle states into start-drag and
 * stop-drag calls. Attaching to and detaching from the window are mapped onto stop and start as
 * well, so the drag listener is told to pause while the banner is dragged or off screen.
 */
package cn.zenrevik.ui.view.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Banner pager. It tells a touch listener about every touch, marked as dragging once the finger
 * moves sideways, so an enclosing pull-to-refresh can step aside. A drag listener (the auto
 * scroller) hears drags and touches, and is told to resume when the banner is attached to a
 * window and to pause when it leaves.
 */
public class ViewPagerBanner extends ViewPager {

    /**
     * One instance is reused for every touch, so a listener that needs its fields after
     * onBannerTouch returns must copy them; isDragging and dragging always hold the same value.
     */
    public static class BannerEvent {
        public boolean isDragging;
        public boolean dragging;
        public MotionEvent motionEvent;
    }

    public interface BannerListener {
        void onBannerTouch(View v, BannerEvent event);
    }

    public interface OnBannerDragListener {
        void onBannerStartDrag(ViewPagerBanner banner);

        void onBannerStopDrag(ViewPagerBanner banner);

        void onBannerTouch(MotionEvent event);
    }

    private final int touchSlop;
    private final BannerEvent bannerEvent = new BannerEvent();
    private BannerListener touchListener;
    private OnBannerDragListener dragListener;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Set only when the pager itself enters dragging, so onBannerStopDrag follows idle only after
     * a user drag; settling after a page change made in code sends nothing.
     */
    private boolean pagerDragging;

    public ViewPagerBanner(Context context) {
        this(context, null);
    }

    public ViewPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Without a drag listener, pagerDragging is not tracked either.
                if (dragListener == null) {
                    return;
                }
                if (state == SCROLL_STATE_DRAGGING) {
                    pagerDragging = true;
                    dragListener.onBannerStartDrag(ViewPagerBanner.this);
                } else if (state == SCROLL_STATE_IDLE && pagerDragging) {
                    pagerDragging = false;
                    dragListener.onBannerStopDrag(ViewPagerBanner.this);
                }
            }
        });
    }

    public void setOnInterceptTouchEvent(BannerListener listener) {
        this.touchListener = listener;
    }

    /**
     * The listener resumes (onBannerStopDrag) now if the banner is on screen, and on each later
     * attach; it pauses (onBannerStartDrag) when the banner is detached.
     */
    public void setOnWindowAttachedChanged(OnBannerDragListener listener) {
        this.dragListener = listener;
        // When the banner is already on screen, onAttachedToWindow has already run and won't run
        // again until a re-attach, so the listener resumes here.
        if (listener != null && isAttachedToWindow()) {
            listener.onBannerStopDrag(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dragListener != null) {
            dragListener.onBannerStopDrag(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is called before super, so it pauses while the view is still attached.
        if (dragListener != null) {
            dragListener.onBannerStartDrag(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Once dragging is true it stays true until up or cancel. With a slop of 24, a
                    // move of 30px sideways and 10px down counts as a drag; a move of 20px
                    // sideways does not.
                    dragging = dx > touchSlop && dx > dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        if (touchListener != null) {
            bannerEvent.isDragging = dragging;
            bannerEvent.dragging = dragging;
            bannerEvent.motionEvent = ev;
            touchListener.onBannerTouch(this, bannerEvent);
        }
        if (dragListener != null) {
            dragListener.onBannerTouch(ev);
        }
        // While a drag is under way, this keeps ancestors such as a vertical scroller or refresh
        // layout from taking the gesture; the request is repeated on every later event of that
        // gesture.
        if (dragging && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The pager still handles the event itself after both listeners have seen it.
        return super.dispatchTouchEvent(ev);
    }
}
