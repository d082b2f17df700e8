/*
 * Online list page that shows the singers of one category two to a row. Both reload and
 * pull-to-refresh ask LoginManager.getSingerManager() to refresh. The result comes back later
 * through categoryObserver, which is observed on OBSERVER_MAIN while attached. `firstLoad2`
 * separates the first display, which hands the list to showStateData, from later results, which
 * stop the refresh spinners and rebuild the rows in place. createContentView clears the flag, and
 * onDestroyView sets it again so that a recreated view takes the first-load path.
 */
package cn.zenrevik.ui.main;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.SingerCategoryAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.adapter.Item.RecommendGridItem;
import cn.zenrevik.ui.adapter.SingleTypeAdapter;
import cn.zenrevik.ui.fragment.OnlineFragment;
import cn.zenrevik.ui.online.LoadStatus;
import cn.zenrevik.ui.online.OnlineExtra;
import cn.zenrevik.ui.online.PageStateViews;

import java.util.ArrayList;
import java.util.List;

public class ShowPKFragment extends OnlineFragment<Singer> {
    protected SwipeRefreshLayout refreshLayout;
    protected PullToRefreshListView listView;
    protected SingerCategoryBean categoryBean;
    private View headerView;
    private SingleTypeAdapter adapter;
    private String className = getClass().getName();
    /**
     * True until createContentView runs and again after onDestroyView. It decides whether reload
     * shows a loading state and how a result is applied.
     */
    private boolean firstLoad2 = true;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ObserverManager.registerObserver(ObserverType.OBSERVER_MAIN, categoryObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.unregisterObserver(ObserverType.OBSERVER_MAIN, categoryObserver);
    }

    SingerCategoryAdapter categoryObserver = new SingerCategoryAdapter() {
        @Override
        public void onCategoryResult(HttpResultData<SingerCategoryBean> result) {
            // Code 1 is treated as success. Any other code shows FAILURE and toasts the server
            // message.
            if (result.code == 1) {
                categoryBean = result.data;
                // A null bean or an empty singer list shows EMPTY rather than an empty list.
                if (categoryBean == null || CollectionUtil.isEmpty(categoryBean.singerlist)) {
                    showState(LoadStatus.EMPTY);
                } else {
                    if (firstLoad2) {
                        // The list is passed for the state display, but createContentView reads
                        // categoryBean, which was set just above.
                        showStateData(LoadStatus.SUCCESS, null, categoryBean.singerlist, null);
                    } else {
                        // 刷新数据
                        refreshLayout.setRefreshing(false);
                        // refreshLayout, listView and the adapter are set only when
                        // createContentView ran with a non-null categoryBean. This path relies on
                        // that.
                        listView.onRefreshComplete();
                        showContent();
                        refreshSingers();
                    }
                }
            } else {
                showState(LoadStatus.FAILURE);
                ToastUtils.show(result.msg);
            }
        }
    };

    @Override
    protected OnlineExtra getStateProvider() {
        return null;
    }

    @Override
    public void reload() {
        // Without a network, no request is made and the unavailable state is shown.
        if (!NetworkStateUtil.isAvailable()) {
            showState(LoadStatus.NET_UNAVAILABLE);
        } else {
            // The loading state is shown only before the first content, so a later reload keeps
            // the current list on screen.
            if (firstLoad2) {
                showState(LoadStatus.LOADING);
            }
            LoginManager.getSingerManager().refresh();
        }
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        return PageStateViews.createTitleBar(inflater, container, getString(R.string.category_pk_title));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Singer initData, List<Singer> data) {
        // Cleared here, so every later result takes the in-place refresh path until the view is
        // destroyed.
        firstLoad2 = false;
        View rootView = inflater.inflate(R.layout.kwjx_pk_category_fragment, null, false);
        // With no category yet, the bare layout is returned with no views bound and no adapter.
        if (categoryBean != null) {
            headerView = rootView.findViewById(R.id.common_rl);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.list_refresh);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.category_list);

            // showType 81 to 84 and 9113 get a grey header and no spacer. Any other type gets a
            // white header plus a white 6dp spacer row at the top of the list.
            if (categoryBean.showType == 81 ||
                    categoryBean.showType == 83 ||
                    categoryBean.showType == 82 ||
                    categoryBean.showType == 84 ||
                    categoryBean.showType == 9113) {
                headerView.setBackgroundResource(R.color.rgbf0f0f0);
            } else {
                headerView.setBackgroundResource(R.color.kw_common_cl_white);
                View view = new View(getActivity());
                // List header rows need AbsListView.LayoutParams. Plain ViewGroup params are
                // rejected by the list.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(6.0F)));
                view.setBackgroundResource(R.color.kw_common_cl_white);
                listView.getRefreshableView().addHeaderView(view);
            }
            adapter = new SingleTypeAdapter();
            listView.setAdapter(adapter);
            bindListeners();
            refreshSingers();
        }
        return rootView;
    }

    // 绑定页面相关的监听器
    protected void bindListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (absListView.getChildCount() > 0) {
                    // Swipe-refresh is enabled only when the list is at its very top. That means
                    // the first visible position is 0 and the first child is not above the top
                    // padding. For example, scrolled by 1px, the child's top is below paddingTop,
                    // so the pull scrolls the list instead of refreshing.
                    if (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop()) {
                        refreshLayout.setEnabled(false);
                    } else {
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    // An empty list counts as being at the top, so the pull gesture still
                    // refreshes.
                    refreshLayout.setEnabled(true);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same request as reload. The spinner is stopped in categoryObserver when the
                // result arrives.
                LoginManager.getSingerManager().refresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstLoad2 = true;
    }


    protected void refreshSingers() {
        // Rebuilt from scratch each time, so the rows always mirror categoryBean. The adapter must
        // already exist from createContentView.
        adapter.clear();
        if (CollectionUtil.isNotEmpty(categoryBean.singerlist)) {
            int total = categoryBean.singerlist.size(); // 所有主播
            int col = 2;   // 一行放的数量



            // Groups singers into rows of col. For example, five singers give i = 0, 2, 4 and rows
            // [0,1], [2,3], [4].
            for (int i = 0; i < total; i += col) {
                List <Singer> value = new ArrayList<Singer>(col);
                for (int k = i; k < total && k < i + col; k++) {
                    Singer singer = categoryBean.singerlist.get(k);
                    // Null entries are dropped, so a row can hold fewer singers than col, or none.
                    if (singer != null) {
                        value.add(singer);
                    }
                }
                adapter.add(new RecommendGridItem(value, getActivity()));
            }

        }

        // Called even when the list is empty, so a cleared adapter shows no rows.
        adapter.notifyDataSetChanged();
    }


}
