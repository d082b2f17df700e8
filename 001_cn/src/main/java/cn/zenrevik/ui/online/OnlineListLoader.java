/*
 * Pages a list of T into a HorizontalListView. Scroll events from the view call loadMore, which
 * posts an OnlineTask.Task for the next offset, and the task's SUCCESS callback appends the
 * returned rows to items and pushes them to the MixedListAdapter. Paging stops once a response
 * carries fewer than 20 rows, tracked in hasMore. The expected order is setItems with the first
 * page, then setupAdapter and bindScrollListener; release drops the adapter. The params map given
 * to the constructor is shared with each task and has its offset key overwritten on every load.
 */
package cn.zenrevik.ui.online;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.adapter2.ClickThrottler;
import cn.zenrevik.ui.adapter2.MixedListAdapter;
import cn.zenrevik.ui.view.listview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OnlineListLoader<T> implements HorizontalListView.OnHoriScrollListener {

    public final static int STATE_LOADING = 1;
    public final static int STATE_FAILURE = 2;
    private Context context;

    private HorizontalListView listView;

    private OnlineExtra extra;
    private Class<T> dataClass;
    private Map<String, String> params;

    private List<T> items;
    private OnlineTask.Task loadTask;
    private volatile boolean hasMore;

    private MixedListAdapter adapter;

    /**
     * Page counter that starts at 1; loadData increments it before each request, so the first
     * scroll load sends offset 2 and the next one sends offset 3.
     */
    private int offset = 1;
    private int pageSize = 1; // default 1

    public OnlineListLoader(Context context, OnlineExtra extra, HorizontalListView listView, Class<T> dataClass, Map<String, String> params) {
        this.extra = extra;
        this.context = context;
        this.listView = listView;
        this.dataClass = dataClass;
        this.params = params;
    }

    /**
     * A null list is ignored and leaves both items and hasMore unchanged; otherwise the list is
     * kept as is and its size decides whether scrolling may load more.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items = items;
            updateHasMore(this.items);
        }
    }

    public void resetOffset() {
        offset = 1;
    }

    /**
     * Builds a new adapter with its own ClickThrottler on every call; the list view is attached
     * only if it is non-null, but the adapter still receives the current items.
     */
    public synchronized void setupAdapter() {
        ClickThrottler clickThrottler = new ClickThrottler();
        adapter = new MixedListAdapter<>(context, extra, clickThrottler);
        if (listView != null) {
            listView.setAdapter(adapter);
        }

        adapter.setItems(items);
        adapter.reset();
    }

    /**
     * Needs a non-null listView; with a null one this call throws.
     */
    public void bindScrollListener() {
        listView.setOnHoriScrollListener(this);
    }

    /**
     * After this, refreshAdapter and notifyDataChanged do nothing until setupAdapter runs again.
     */
    public void release() {
        if (adapter != null) {
            adapter.reset();
            adapter = null;
        }
    }

    // a full page (20 items) means there may be more to load
    private synchronized void updateHasMore(List<T> data) {
        // Example: 20 or 25 rows set hasMore to true, while 19 rows, an empty list or null set it
        // to false. The threshold is the literal 20, independent of pageSize.
        if (data != null && data.size() >= 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
    }

    public synchronized boolean hasMore() {
        return hasMore;
    }

    private void loadData() {
        String url = PageNames.getPageName(extra);
        // Raised before the request is built and not lowered on failure, so after a failed page
        // the next load asks for the following offset.
        offset++;
        params.put("offset", String.valueOf(offset));
        loadTask = new OnlineTask.Task<>(url, params, new ItemActionListener<T>() {

            @Override
            public void onLoadResult(LoadStatus action, T model, List<T> list, String msg, int code) {
                switch (action) {
                    case SUCCESS:
                        if (items == null) {
                            if (list != null) {
                                // The cast assumes the task delivers an ArrayList; any other List
                                // type throws ClassCastException here.
                                ArrayList<T> cloned = (ArrayList<T>) ((ArrayList<T>) list).clone();
                                items = cloned;
                            }
                        }

                        // Because loadData raises offset before posting, this clear runs only if
                        // resetOffset was called before the result arrived.
                        if (offset == 1) {
                            if (items != null) {
                                items.clear();
                            }
                        }

                        if (list != null && items != null) {
                            items.addAll(list);
                        }

                        refreshAdapter(items);
                        break;

                    default:
                        break;
                }

                // Runs for every status, including the LOADING notice whose list is null. hasMore
                // therefore turns false while a request is in flight and after any failure, which
                // blocks further loads until a page of 20 arrives or setItems sets it again.
                updateHasMore(list);
            }
        }, dataClass, OnlineTask.DataType.LIST_DATA);
        OnlineTask.postState(loadTask);
    }

    public List<T> getItems() {
        return items;
    }

    public HorizontalListView getListView() {
        return listView;
    }

    private static void showFooterLoading(View footView) {
        if (footView != null) {
            ProgressBar progressbar = (ProgressBar) footView.findViewById(R.id.foot_view_progressbar_v3);
            TextView tip = (TextView) footView.findViewById(R.id.foot_view_text_v3);
            progressbar.setVisibility(View.VISIBLE);
            tip.setText("");
        }
    }

    private static void hideFooter(View footView) {
        if (footView != null) {
            ProgressBar progressbar = (ProgressBar) footView.findViewById(R.id.foot_view_progressbar_v3);
            TextView tip = (TextView) footView.findViewById(R.id.foot_view_text_v3);
            progressbar.setVisibility(View.GONE);
            tip.setText("");
        }
    }

    private static void showFooterError(View footView) {
        if (footView != null) {
            ProgressBar progressbar = (ProgressBar) footView.findViewById(R.id.foot_view_progressbar_v3);
            TextView tip = (TextView) footView.findViewById(R.id.foot_view_text_v3);
            progressbar.setVisibility(View.GONE);
            tip.setText("当前网络不可用");
        }
    }

    private void loadMore() {
        // A task counts as running from construction until its run ends, so a task that is posted
        // but not yet started also blocks a second load.
        if (loadTask == null) {
            loadData();
        } else if (loadTask.isRunning()) {
            Logger.e("", "load more thread is running, so do nothing");
        } else {
            loadData();
        }
    }

    @Override
    public void onHoriScroll(boolean scrollComplete, boolean hasMore) {
        // Loads only while the scroll is not complete and both the view's hasMore argument and
        // this loader's own flag are true.
        if (!scrollComplete && hasMore && hasMore()) {
            loadMore();
        }
    }

    public void refreshAdapter(List<T> items) {
        if (adapter != null && items != null) {
            adapter.updateItems(items);
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
