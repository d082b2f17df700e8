/*
 * Extends ListView with a pull-down header and a load-more footer, both plain TextViews driven by
 * the refreshing and loadingMore flags and by headerHeight. onTouchEvent grows the header while
 * the list is at its top; on release it either starts a refresh or collapses the header. The
 * scroll callbacks, taken over in init, pass events on to any listener the owner sets and start
 * load-more when scrolling stops at the last row. Each start sets its flag and calls
 * XListViewListener once, and the flag stays set until the owner calls stopRefresh or
 * stopLoadMore.
 */
package cn.zenrevik.ui.user.myinfo.utilforlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-down refresh and load-more at the end. Pulling down at the top shows the header
 * ("下拉刷新", then "松开刷新" once far enough); letting go there starts a refresh. When load-more is
 * on, reaching the end (or tapping the footer) starts loading the next page. The owner is told
 * through XListViewListener and ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called at most once per refresh or load-more, since a start does nothing while its flag is
     * set; the owner ends each with the matching stop method.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Pull distance (dp) past which letting go refreshes. */
    private static final int REFRESH_DISTANCE_DP = 60;
    /** The finger moves twice as far as the header grows. */
    private static final float PULL_RATIO = 2.0f;

    private XListViewListener listener;
    private OnScrollListener outerScrollListener;
    private TextView headerView;
    private TextView footerView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no touch position is known; a move with no down event before it takes its own
     * position as the start.
     */
    private float lastY = -1;
    /**
     * Current header height in pixels, never below 0; it also serves as the pull distance compared
     * with refreshDistance.
     */
    private int headerHeight;
    private int refreshDistance;
    private String refreshTime;
    private String footText = "上拉获取更多";

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: on a density-2 screen 60 dp becomes 120 px.
        refreshDistance = (int) (REFRESH_DISTANCE_DP * density);
        int padding = (int) (10 * density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextSize(13);
        // The header starts at height 0, so it takes no room until it is pulled.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextSize(13);
        footerView.setPadding(padding, padding, padding, padding);
        // A tap on the footer takes the same path as scrolling to the end, with the same checks.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Goes through super because this class's setOnScrollListener only stores the owner's
        // listener; the list itself must report to this class.
        super.setOnScrollListener(this);
        updateFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so that the list wraps it.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Turning the pull off collapses any header already pulled; a refresh in progress
            // keeps its flag until stopRefresh.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    /** Time of the last refresh, shown in the header. */
    public void setRefreshTime(String time) {
        refreshTime = time;
        updateHeaderText();
    }

    /** The footer's text while not loading. */
    public void setRefreshFootText(String text) {
        footText = text;
        updateFooter();
    }

    public void stopRefresh() {
        refreshing = false;
        // Collapsing also resets the text to the pull prompt, because updateHeaderText now sees
        // refreshing as false.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The owner's listener is stored here and called from onScroll and onScrollStateChanged,
        // so the list keeps reporting to this class.
        outerScrollListener = l;
    }

    private void setHeaderHeight(int height) {
        // Negative heights, which come from moving the finger back up, are clamped to 0.
        headerHeight = Math.max(0, height);
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        }
        params.height = headerHeight;
        headerView.setLayoutParams(params);
        updateHeaderText();
    }

    private void updateHeaderText() {
        String text;
        if (refreshing) {
            text = "正在刷新...";
        } else if (headerHeight >= refreshDistance) {
            text = "松开刷新";
        } else {
            text = "下拉刷新";
        }
        if (refreshTime != null) {
            text = text + "\n上次更新：" + refreshTime;
        }
        headerView.setText(text);
    }

    private void updateFooter() {
        // With load-more off the footer is hidden but stays in the list.
        if (!pullLoadEnable) {
            footerView.setVisibility(View.GONE);
            return;
        }
        footerView.setVisibility(View.VISIBLE);
        footerView.setText(loadingMore ? "正在加载..." : footText);
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // During a refresh the header stays open at exactly the refresh distance.
        setHeaderHeight(refreshDistance);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Refresh and load-more never run together: load-more does nothing while a refresh is in
        // progress.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                // Movement since the previous event in screen pixels, positive when the finger
                // moves down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulling works only at the first row, where it grows the header or shrinks one
                // already open; returning true stops the list from scrolling at the same time.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    // The header grows by half the finger's movement, so a 40 px drag adds 20 px.
                    setHeaderHeight(headerHeight + (int) (deltaY / PULL_RATIO));
                    return true;
                }
                break;
            default:
                // Up, cancel and every other action end the gesture.
                lastY = -1;
                if (!refreshing && headerHeight > 0) {
                    // Letting go at or past the distance starts a refresh; a shorter pull snaps
                    // the header back to 0.
                    if (pullRefreshEnable && headerHeight >= refreshDistance) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
