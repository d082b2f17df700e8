package cn.zenrevik.ui.user.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container whose content can be pulled down to refresh and, while more data is
 * available, pulled up to load more. The header shows the pull state; the owner ends a refresh with
 * finishRefresh and says whether more can be loaded with setEnablePullLoadMoreDataStatus.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);

        void onFooterLoadMore(PullToRefreshView view);
    }

    private static final int REFRESH_DISTANCE_DP = 60;

    private TextView headerView;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean loadMoreEnabled;
    private int dataCount;
    private float downY = -1;
    private int refreshDistance;

    public PullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        refreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextSize(13);
        headerView.setText("下拉刷新");
        headerView.setVisibility(View.GONE);
        super.addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshDistance));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh: the header goes away. */
    public void finishRefresh() {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    /** How many items the content shows now. */
    public void setDataCount(int count) {
        this.dataCount = count;
    }

    public int getDataCount() {
        return dataCount;
    }

    /** Whether pulling up at the end may load more. */
    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && !refreshing) {
            // A drag past the touch slop is taken from the content when it is at its top (pull
            // down) or at its end with more to load (pull up); onTouchEvent then follows it.
            float dy = ev.getY() - downY;
            View content = getChildAt(getChildCount() - 1);
            if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && (dy > 0 ? !content.canScrollVertically(-1) : loadMoreEnabled && !content.canScrollVertically(1))) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && downY >= 0 && event.getY() - downY > refreshDistance / 2) {
                    headerView.setVisibility(View.VISIBLE);
                    headerView.setText(event.getY() - downY > refreshDistance ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = downY >= 0 ? event.getY() - downY : 0;
                downY = -1;
                if (!refreshing && dy > refreshDistance) {
                    refreshing = true;
                    headerView.setText("正在刷新...");
                    if (listener != null) {
                        listener.onHeaderRefresh(this);
                    }
                } else if (!refreshing && dy < -refreshDistance && loadMoreEnabled && listener != null) {
                    listener.onFooterLoadMore(this);
                } else if (!refreshing) {
                    headerView.setVisibility(View.GONE);
                }
                return true;
            default:
                downY = -1;
                return super.onTouchEvent(event);
        }
    }
}
