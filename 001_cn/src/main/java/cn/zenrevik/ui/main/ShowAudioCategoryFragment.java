/*
 * Lists singers for a category in a pull-to-refresh list, loaded through a CategoryRequest built
 * with 85. Data reaches the list by two paths. The request's load callback flattens each loaded
 * category's singer list into the adapter. An observer, registered from onAttach until onDetach,
 * adds singers delivered as OBSERVER_AUDIOMAIN events. The isRefreshing flag, set before a refresh
 * and cleared when its load finishes, decides whether the adapter is emptied before new rows are
 * added. A tip view replaces the list for empty results, network errors and Wi-Fi-only limits, and
 * its buttons run refresh again.
 */
package cn.zenrevik.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.listener.SingerListAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.loader.CategoryRequest;
import cn.zenrevik.mod.loader.RequestCallbacks;
import cn.zenrevik.ui.adapter.SingleTypeAdapter;
import cn.zenrevik.ui.adapter.Item.SingerItem;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.PageStateViews;

import java.util.List;

public class ShowAudioCategoryFragment extends BaseFragment implements View.OnClickListener, KwTipView.ButtonClickListener,
        KwTitleBar.BackClickListener {

    View loadingView;
    PullToRefreshListView singerListView;
    private KwTitleBar titleBar;
    private String className;
    /**
     * True from the start of a refresh until onLoadFinished runs. While it is true, onLoadFinished
     * clears the adapter before adding results, so a refresh replaces rows and a load-more appends
     * them.
     */
    public boolean isRefreshing;
    private SingleTypeAdapter singerAdapter;
    private KwTipView tipView;
    private SingerCategoryBean selectedCategory;

    private CategoryRequest singerLoader;

    public ShowAudioCategoryFragment() {
        className = getClass().getName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The observer is attached here and detached in onDetach, so events are received only
        // while the fragment is attached.
        ObserverManager.attachObserver(ObserverType.OBSERVER_AUDIOMAIN, singerObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detachObserver(ObserverType.OBSERVER_AUDIOMAIN, singerObserver);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View view = createContentView(getInflater(), null, null);
        showContentView(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List detailButtons) {
        View view = inflater.inflate(R.layout.kwjx_audio_category_fragment, null, false);
        titleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        // The main title is empty, and the back arrow closes this fragment through onBackClick.
        titleBar.setMainTitle("").setBackListener((KwTitleBar.BackClickListener) this);
        singerListView = (PullToRefreshListView) view.findViewById(R.id.category_list);
        View header = new View(getActivity());
        // A white spacer 10dp tall is added as a list header before setAdapter, which older
        // ListView versions require. The header counts in the list's getCount.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(10.0f)));
        header.setBackgroundResource(R.color.kw_common_cl_white);
        ListView listData = singerListView.getRefreshableView();
        listData.addHeaderView(header);
        singerAdapter = new SingleTypeAdapter();
        singerListView.setAdapter(singerAdapter);
        singerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // A pull from the start sets isRefreshing so that the finished load clears old
                // rows. A pull from the end only requests more.
                if (direction == PullToRefreshBase.REFRESH_FROM_START) {
                    isRefreshing = true;
                    singerLoader.refresh();
                } else if (direction == PullToRefreshBase.REFRESH_FROM_END) {
                    singerLoader.loadMore();
                }
            }
        });
        singerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More data is requested when the list comes to rest with its last row visible.
                // The count includes the header: for example, 20 singers give a count of 21, and
                // the check passes when position 20 is visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
                    singerLoader.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.setOnButtonClickListener(this);
        loadingView = view.findViewById(R.id.show_loading);
        if (loadingView != null) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.player_loading);
            Drawable drawable = getResources().getDrawable(R.drawable.loading);
            progressBar.setIndeterminateDrawable(drawable);
            progressBar.setIndeterminate(true);
        }
        // The first load counts as a refresh, so its results start from an empty adapter.
        isRefreshing = true;
        loadSingers();
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackClick() {
        FragmentControl.getInstance().closeCurrentFragment();
    }

    @Override
    public void onTopButtonClick(View v) {
        //retry
        singerLoader.refresh();
    }

    @Override
    public void onBottomButtonClick(View v) {
        // In Wi-Fi-only mode the refresh runs from the callback given to checkWifiOnly, not at
        // once; otherwise it runs immediately.
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            PageStateViews.checkWifiOnly(MainActivity.getInstance(),
                    new PageStateViews.Callback() {
                        @Override
                        public void run() {
                            singerLoader.refresh();
                        }
                    });
        } else {
            singerLoader.refresh();
        }
    }

    private SingerListAdapter singerObserver = new SingerListAdapter() {
        @Override
        public void onSingerList(boolean isRefresh, HttpResultData<List<Singer>> data) {
            // Events can arrive before createContentView has built the views or after the fragment
            // has lost its context; both guards drop such events.
            if (singerListView == null || singerAdapter == null) {
                return;
            }
            Context context = getContext();
            if (context == null) {
                return;
            }
            if (data.code == 1) {
                // On a refresh, an empty result shows the empty tip, and the adapter is cleared in
                // both cases. Results that are not refreshes are appended after the existing rows.
                if (isRefresh) {
                    if (CollectionUtil.isEmpty(data.data) && tipView != null) {
                        showEmptyTip();
                    }
                    singerAdapter.clear();
                }
                // A null list counts as size 0, so nothing is added.
                int size = data.data == null ? 0 : data.data.size();
                for (int i = 0; i < size; i++) {
                    Singer singer = data.data.get(i);
                    SingerItem adapter = new SingerItem(singer, context);
                    singerAdapter.add(adapter);
                }
            } else {
                // Any code other than 1 shows the server message as a toast and leaves the list
                // unchanged.
                ToastUtils.show(data.msg);
            }
        }
    };

    private void showEmptyTip() {
        // Only the text is given; every other argument is passed as -1.
        tipView.showTip(-1, R.string.show_classify_no_content, -1, -1, -1);
    }

    private void loadSingers() {
        // The loader and its callback are created once. Later calls, including the one made from
        // onLoadFinished, only run refresh again on the same loader.
        if (singerLoader == null) {
            singerLoader = new CategoryRequest(85);
            singerLoader.setLoadCallback(new RequestCallbacks.LoadCallback() {
                @Override
                public void onLoadFinished(boolean success, boolean cacheUsed) {
                    // Runs for every outcome: it stops the pull indicator, hides the spinner and,
                    // during a refresh, empties the adapter before any results are added.
                    singerListView.onRefreshComplete();
                    loadingView.setVisibility(View.INVISIBLE);
                    if (isRefreshing) {
                        singerAdapter.clear();
                    }
                    if (success) {//加载成功
                        tipView.hideTip();
                        addSingersToAdapter();
                        singerAdapter.notifyDataSetChanged();
                        singerListView.setVisibility(View.VISIBLE);
                    } else {
                        // A failed load that used the cache shows the spinner again and calls
                        // loadSingers, which issues another refresh on the same loader. A failure
                        // without cache shows the network error tip with a retry text.
                        if (cacheUsed) {
                            tipView.hideTip();
                            loadingView.setVisibility(View.VISIBLE);
                            loadSingers();
                        } else {
                            loadingView.setVisibility(View.INVISIBLE);
                            if (tipView != null) {
                                tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
                            }
                        }
                    }
                    // Reset last, after results are handled and after any request issued in the
                    // cache branch above.
                    if (isRefreshing) {
                        isRefreshing = false;
                    }
                }

                @Override
                public void onNetUnavailable(boolean onlyWifi) {
                    singerListView.onRefreshComplete();
                    // The Wi-Fi-only tip is built piece by piece. Its bottom button text points to
                    // network settings and is handled by onBottomButtonClick.
                    if (onlyWifi) {//仅允许wifi加载
                        loadingView.setVisibility(View.INVISIBLE);
                        if (tipView != null) {
                            tipView.showTipView();
                            tipView.setTipImage(R.drawable.net_unavailable);
                            tipView.setTopTextTip(R.string.list_onlywifi);
                            tipView.setBottomButtonText(R.string.set_net_connection);
                        }
                    } else {//网络错误
                        loadingView.setVisibility(View.INVISIBLE);
                        if (tipView != null) {
                            tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
                        }
                    }
                }
            });
        }
        singerLoader.refresh();
    }

    private void addSingersToAdapter() {
        // Every category in the loader's data list is flattened in order, and null singers are
        // skipped. For example, categories holding 3 and 4 singers add 7 rows. Items are built
        // with the MainActivity instance as their context.
        int taskSize = singerLoader.getDataList().size();
        for (int i = 0; i < taskSize; i++) {
            SingerCategoryBean task = (SingerCategoryBean) singerLoader.getDataList().get(i);
            int size = task.singerlist.size();
            for (int j = 0; j < size; j++) {
                Singer singer = task.singerlist.get(j);
                if (singer != null) {
                    singerAdapter.add(new SingerItem(singer, MainActivity.getInstance()));
                }
            }
        }
    }
}
