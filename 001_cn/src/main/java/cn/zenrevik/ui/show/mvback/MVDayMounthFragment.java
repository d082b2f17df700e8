/*
 * Shows one ranked list of MV categories, selected by rankType at creation. loadData calls
 * MvRequestManager.loadMvCategories with rankType and the page. rankObserver on OBSERVER_MV
 * accepts only results whose searchType equals rankType and passes them to showList. Tapping a row
 * sends a statistics event and opens MVActivity with that row's id. Refresh, load-more and tapping
 * the retry image all reload through loadData, sharing page and refreshing.
 */
package cn.zenrevik.ui.show.mvback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MVDayMounthFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    int pageType = 0;
    int pageOffset = 0;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set only by newInstance. It is sent as the request type and matched against searchType on
     * results; values 0 and 1 also pick the click statistics event.
     */
    private int rankType;
    private boolean refreshing;
    /**
     * The R.id.content image. It appears instead of the list when a refresh result is empty or
     * fails, and tapping it reloads.
     */
    private ImageView backToTopView;

    /**
     * 创建实例
     */
    public static MVDayMounthFragment newInstance(int rankType) {
        MVDayMounthFragment mvDayMounthFragment = new MVDayMounthFragment();
        mvDayMounthFragment.rankType = rankType;
        return mvDayMounthFragment;
    }

    DefaultMvInfoListener rankObserver = new DefaultMvInfoListener() {

        @Override
        public void onCategoriesLoaded(boolean isSuccess, ArrayList<MvCategoryInfo> categories, int searchType) {
            super.onCategoriesLoaded(isSuccess, categories, searchType);

            // Category results for a different rankType are ignored, so one screen does not take
            // another list's rows.
            if (searchType == rankType) {
                if (isSuccess) {
                    showList(categories, View.VISIBLE);
                } else {
                    if (!refreshing) {
                        // The step back has no page > 1 guard. The first load runs with refreshing
                        // false, so a failed first page leaves page at 0, and the next load-more
                        // asks for page 1 again.
                        page--;
                    }
                    // Passing null keeps the current rows and only updates visibility and the
                    // loader.
                    showList(null, View.GONE);
                }
            }


        }
    };

    /**
     * 注册观察者
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ObserverManager.attachObserver(ObserverType.OBSERVER_MV, rankObserver);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detachObserver(ObserverType.OBSERVER_MV, rankObserver);

    }

    /**
     * 设置布局界面
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getContentInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object transfer, List params) {
        rootView = inflater.inflate(R.layout.layout_mv_list_fragment, null);
        initView();
        initRecyclerView();
        loadData(page, pageSize);
        return rootView;
    }

    /**
     * A non-empty batch replaces the rows during a refresh and is appended otherwise. Visibility
     * changes only while refreshing. GONE shows the retry image and hides the list, and VISIBLE
     * does the reverse.
     */
    public void showList(ArrayList<MvCategoryInfo> datas, int visibility) {
        if (datas != null && datas.size() > 0) {
            if (refreshing) {
                adapter.items.clear();
            }
            adapter.items.addAll(datas);
            adapter.notifyDataSetChanged();
        }
        if (refreshing) {
            if (visibility == View.GONE) {
                backToTopView.setVisibility(View.VISIBLE);
            } else {
                backToTopView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(visibility);
        }
        // The load indicator is hidden after every result, including ignored data.
        recyclerView.setLoadState(View.GONE);
    }

    private void initView() {
        backToTopView = (ImageView) rootView.findViewById(R.id.content);
        backToTopView.setOnClickListener(this);
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadState(View.VISIBLE);
        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                refreshing = true;
                loadData(page, pageSize);

            }
        };
        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                loadData(++page, pageSize);
            }
        };
        adapter = new KWRecyclerCommonAdapter(5, getActivity());
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The empty check skips taps that arrive while the list is empty.
                if (adapter.items != null && adapter.items.size() > 0) {
                    if (rankType == 0) {
                        StatisticsUtils.sendEvent("my_drankvideo_click");
                    } else if (rankType == 1) {
                        StatisticsUtils.sendEvent("my_mrankvideo_click");
                    }

                    // The cast relies on rows being MvCategoryInfo objects, as showList adds them.
                    MvCategoryInfo mvCategoryInfo = (MvCategoryInfo) adapter.items.get(position);
                    Bundle bundle = new Bundle();
                    // MVActivity reads this key to get the id it passes to its MVFragment.
                    bundle.putString(MvInfo.class.getSimpleName(), mvCategoryInfo.getId());
                    Intent intent = new Intent(getActivity(), MVActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
    }

    /**
     * Stores offset in page, then requests that page for rankType; the result arrives in
     * rankObserver.
     */
    private void loadData(int offset, int maxCount) {
        this.page = offset;
        MvRequestManager mvRequestManager = null;
        if (mvRequestManager == null) {
            mvRequestManager = new MvRequestManager();
        }
        mvRequestManager.loadMvCategories(rankType, offset, maxCount);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // Tapping the retry image hides it, shows the loader and restarts from page 1 as a
        // refresh, so the result replaces the rows.
        switch (v.getId()) {
            case R.id.content:
                backToTopView.setVisibility(View.GONE);
                recyclerView.setLoadState(View.VISIBLE);
                page = 1;
                refreshing = true;
                loadData(page, pageSize);

                break;
        }

    }

}
