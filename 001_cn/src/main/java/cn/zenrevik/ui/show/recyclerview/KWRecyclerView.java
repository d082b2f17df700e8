package cn.zenrevik.ui.show.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * RecyclerView with pull-down refresh, load-more at the end and a loading indicator. Refresh and
 * load-more are off until enabled with their listener. With load-more on, reaching the last row
 * shows the "loading" footer and calls onLoadMore; turning load-more off shows the "no more"
 * footer instead. A data change (notifyDataSetChanged and the like) ends a refresh or a load.
 */
public class KWRecyclerView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private OnRefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = false;
    private boolean loadingMore = false;
    private View loadMoreFooter;
    private View loadEndFooter;
    private RecyclerView.Adapter adapter;
    /** The adapter that holds loadMoreFooter and loadEndFooter as its footer rows. */
    private RecyclerView.Adapter footerAdapter;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataArrived();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataArrived();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataArrived();
        }
    };

    public KWRecyclerView(Context context) {
        this(context, null);
    }

    public KWRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    private void onDataArrived() {
        loadingMore = false;
        if (loadMoreFooter != null) {
            loadMoreFooter.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || loadingMore || loadMoreListener == null || adapter == null
                || refreshLayout.isRefreshing()) {
            return;
        }
        int count = adapter.getItemCount();
        if (count > 0 && lastVisiblePosition() >= count - 1) {
            loadingMore = true;
            if (loadMoreFooter != null) {
                loadMoreFooter.setVisibility(View.VISIBLE);
            }
            // Posted: the listener may change the data, which a scroll callback must not do.
            final LoadMoreListener listener = loadMoreListener;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreEnabled && loadMoreListener == listener) {
                        listener.onLoadMore();
                    } else {
                        loadingMore = false;
                    }
                }
            });
        }
    }

    private void applyFooters() {
        if (adapter instanceof KWRecyclerViewAdapter && loadMoreFooter != null && loadEndFooter != null
                && footerAdapter != adapter) {
            KWRecyclerViewAdapter kwAdapter = (KWRecyclerViewAdapter) adapter;
            if (!kwAdapter.hasFirstFooter()) {
                kwAdapter.addFooterViews(loadMoreFooter, loadEndFooter);
                footerAdapter = adapter;
            }
        }
        updateFooterRow();
    }

    /** The last row is the "loading" footer while load-more is on, the "no more" footer after. */
    private void updateFooterRow() {
        if (adapter instanceof KWRecyclerViewAdapter && loadMoreFooter != null && loadEndFooter != null) {
            KWRecyclerViewAdapter kwAdapter = (KWRecyclerViewAdapter) adapter;
            kwAdapter.setUseFirstFooter(loadMoreEnabled);
            loadEndFooter.setVisibility(loadMoreEnabled ? View.GONE : View.VISIBLE);
            if (!loadMoreEnabled) {
                loadMoreFooter.setVisibility(View.GONE);
            }
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        applyFooters();
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            // Header and footer rows take the whole width of a grid.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter != null && position < adapter.getItemCount()) {
                        int type = adapter.getItemViewType(position);
                        if (type == KWRecyclerViewAdapter.TYPE_HEADER || type == KWRecyclerViewAdapter.TYPE_FOOTER
                                || type == KWRecyclerViewAdapter.TYPE_BOTTOM) {
                            return grid.getSpanCount();
                        }
                    }
                    return lookup.getSpanSize(position);
                }
            });
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /** Replaces any decoration added before with this one. */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(decoration);
    }

    public void setRefreshEnabled(boolean enabled, OnRefreshListener listener) {
        this.refreshListener = enabled ? listener : null;
        refreshLayout.setEnabled(enabled);
        if (!enabled) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setLoadMoreEnabled(boolean enabled, LoadMoreListener listener) {
        this.loadMoreEnabled = enabled;
        this.loadMoreListener = enabled ? listener : null;
        if (!enabled) {
            loadingMore = false;
        }
        updateFooterRow();
    }

    /**
     * Footer rows: loadMoreView while more can load, loadEndView once everything is shown. An
     * adapter keeps the first pair it was given.
     */
    public void setCustomFooter(View loadMoreView, View loadEndView) {
        if (adapter != null && adapter == footerAdapter) {
            // The adapter keeps the footer rows it was first given; later ones are not shown.
            return;
        }
        this.loadMoreFooter = loadMoreView;
        this.loadEndFooter = loadEndView;
        applyFooters();
    }

    public void setFooterVisibility(int visibility) {
        if (loadMoreFooter != null) {
            loadMoreFooter.setVisibility(visibility);
        }
        if (loadEndFooter != null && visibility != View.VISIBLE) {
            loadEndFooter.setVisibility(visibility);
        }
    }

    /** Shows or hides the refresh spinner; hiding it ends the refresh. */
    public void setRefreshVisibility(int visibility) {
        refreshLayout.setRefreshing(visibility == View.VISIBLE);
    }

    /** Shows or hides the loading indicator; hiding it also ends a refresh or a load. */
    public void setLoadingVisibility(int visibility) {
        loadingView.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            onDataArrived();
        }
    }

    public void setLoadState(int visibility) {
        setLoadingVisibility(visibility);
    }
}
