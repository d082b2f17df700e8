/*
 * Stacks a header indicator, the wrapped scrolling view and a footer indicator vertically, with
 * both indicators starting at height 0 and hidden. Touch interception watches for a vertical drag
 * past touch slop while the subclass reports the view at its start or end and the mode allows that
 * side. The drag then grows the matching indicator to half the finger's travel. Releasing at or
 * beyond the trigger distance shows a fixed-height indicator, sets refreshing and calls each
 * listener that is set; touches are not taken over again until onRefreshComplete resets the state.
 */
package cn.zenrevik.base.uilib.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view. Pulling down while it shows its start asks for a refresh, pulling up
 * while it shows its end asks for more; the listener gets the direction, and the caller ends
 * either with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Direction passed to {@link OnRefreshListener#onRefresh(int)} for a pull from the start (refresh). */
    public static final int REFRESH_FROM_START = 1;
    /** Direction passed to {@link OnRefreshListener#onRefresh(int)} for a pull from the end (load more). */
    public static final int REFRESH_FROM_END = 2;

    /**
     * Which pull directions are allowed; setMode turns null into DISABLED.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Single refresh callback: direction is {@link #REFRESH_FROM_START} or
     * {@link #REFRESH_FROM_END}.
     */
    public interface OnRefreshListener {
        void onRefresh(int direction);
    }

    /**
     * Per-direction alternative to OnRefreshListener; if both are set, both are called for the
     * same refresh.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this, so the indicator grows at half the finger's speed.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    /**
     * 50 dp in pixels, e.g. 150 px at density 3: the shown pull distance a release must reach to
     * start a refresh.
     */
    private final int triggerDistance;
    private Mode mode = Mode.BOTH;
    /**
     * When false, the indicator stops growing at triggerDistance.
     */
    private boolean overScrollEnabled = true;
    private OnRefreshListener refreshListener;
    private OnRefreshListener2<T> refreshListener2;
    private View.OnTouchListener interceptTouchListener;

    /**
     * Y where the gesture went down; pull distance is measured from here, so it includes the slop
     * travelled before dragging began.
     */
    private float initialY;
    private float lastY;
    private boolean beingDragged;
    /** Direction of the pull in progress or of the running refresh; 0 when idle. */
    private int pullDirection;
    /**
     * True from startRefresh until onRefreshComplete; while it is true, both touch methods pass
     * events on without pulling.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());

        // Header, content and footer are added in this order; the content gets weight 1 and so
        // takes all the height the indicators do not use.
        headerView = createIndicator(context);
        footerView = createIndicator(context);
        refreshableView = createRefreshableView(context, attrs);

        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView createIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setVisibility(View.GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        this.overScrollEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener2 = listener;
    }

    /**
     * Sees every touch event before this view decides whether to take it over; its result is
     * not used.
     */
    public void setOnInterceptTouchListener(View.OnTouchListener listener) {
        this.interceptTouchListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends the running refresh or load and hides its indicator.
     */
    public final void onRefreshComplete() {
        // Also collapses the indicator after a pull that stopped short of the trigger.
        refreshing = false;
        pullDirection = 0;
        beingDragged = false;
        setIndicatorHeight(headerView, 0);
        setIndicatorHeight(footerView, 0);
    }

    private void setIndicatorHeight(TextView indicator, int height) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.height = height;
        indicator.setLayoutParams(lp);
        // Height 0 also hides the view, so an idle indicator takes no space.
        indicator.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener is told of each event first, even while disabled or refreshing.
        if (interceptTouchListener != null) {
            interceptTouchListener.onTouch(this, ev);
        }
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // The direction follows the sign of the travel: down past slop with the start
                // showing means refresh, and up with the end showing means load more; if neither
                // side qualifies, the gesture stays with the child.
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        pullDirection = REFRESH_FROM_START;
                        beingDragged = true;
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        pullDirection = REFRESH_FROM_END;
                        beingDragged = true;
                    }
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the down event here keeps the following events coming when no child
                // consumed it, e.g. over an empty area.
                initialY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The same start check as in interception, for gestures that reach here without
                // having been intercepted.
                if (!beingDragged) {
                    float dy = ev.getY() - initialY;
                    if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        pullDirection = REFRESH_FROM_START;
                        beingDragged = true;
                    } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        pullDirection = REFRESH_FROM_END;
                        beingDragged = true;
                    }
                }
                if (beingDragged) {
                    lastY = ev.getY();
                    showPull(pullDistance());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // A cancel always collapses; only a finger lifted at or past the trigger
                    // refreshes, e.g. a 150 px trigger needs 300 px of finger travel.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance() >= triggerDistance) {
                        startRefresh(pullDirection);
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int pullDistance() {
        // Measures travel toward the pull direction, never negative, divided by friction: a finger
        // moved 400 px down gives 200 for a pull from the start, and 0 if it moved up instead.
        float dy = Math.max(0f, pullDirection == REFRESH_FROM_END
                ? initialY - lastY : lastY - initialY) / FRICTION;
        if (!overScrollEnabled) {
            dy = Math.min(dy, triggerDistance);
        }
        return (int) dy;
    }

    private void showPull(int distance) {
        if (pullDirection == REFRESH_FROM_START) {
            // The label changes once the shown distance reaches the trigger, telling the user that
            // letting go will refresh.
            headerView.setText(distance >= triggerDistance ? "松开刷新" : "下拉刷新");
            setIndicatorHeight(headerView, distance);
        } else if (pullDirection == REFRESH_FROM_END) {
            footerView.setText(distance >= triggerDistance ? "松开加载更多" : "上拉加载更多");
            setIndicatorHeight(footerView, distance);
        }
    }

    /**
     * Holds the indicator at exactly triggerDistance while the work runs.
     */
    private void startRefresh(int direction) {
        refreshing = true;
        pullDirection = direction;
        if (direction == REFRESH_FROM_START) {
            headerView.setText("正在刷新...");
            setIndicatorHeight(headerView, triggerDistance);
        } else {
            footerView.setText("正在加载...");
            setIndicatorHeight(footerView, triggerDistance);
        }
        // Calls each kind of listener that is set; refreshing stays true, and new pulls stay
        // blocked, until onRefreshComplete is called.
        if (refreshListener != null) {
            refreshListener.onRefresh(direction);
        }
        if (refreshListener2 != null) {
            if (direction == REFRESH_FROM_START) {
                refreshListener2.onPullDownToRefresh(this);
            } else {
                refreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
