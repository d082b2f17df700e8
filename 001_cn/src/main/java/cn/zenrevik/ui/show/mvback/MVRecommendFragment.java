/*
 * A fragment that shows a two-column grid of MV category items for one category id and pages
 * through them ten at a time using MvRequestManager. Results do not come back from the request
 * call. They arrive through mvObserver, which is attached to ObserverManager in onAttach and
 * detached in onDetach, and which passes only this fragment's category to showMvList. The
 * isRefresh flag is set before each load and decides two things: whether results replace or append
 * to the adapter items, and whether the empty view is toggled. Pull-to-refresh and a tap on the
 * empty view restart at page 1, while load-more advances the page.
 */
package cn.zenrevik.ui.show.mvback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;
import cn.zenrevik.ui.show.recyclerview.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MVRecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private View rootView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    int loadState = 0;
    int pendingCount = 0;
    /**
     * Pages are 1-based. loadPage overwrites this field with the page requested, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set only by newInstance; it selects what loadPage requests and which observer results this
     * fragment accepts.
     */
    private int categoryId;
    /**
     * True for page-1 loads (first load, pull-to-refresh, retry) and false for load-more, so
     * showMvList knows whether to clear the list.
     */
    private boolean isRefresh;
    private View emptyView;

    public static MVRecommendFragment newInstance(int categoryId) {
        MVRecommendFragment fragment = new MVRecommendFragment();
        fragment.categoryId = categoryId;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching here, before createView issues the first request, means the observer is
        // already registered when the first response is delivered.
        ObserverManager.attach(ObserverType.OBSERVER_MV, mvObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_MV, mvObserver);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        View view = createView(getInflater(), null, null);
        showContentView(view);
    }

    @Override
    protected View createView(LayoutInflater inflater, Object data, List pathNode) {

        rootView = inflater.inflate(R.layout.layout_mv_list_fragment, null);

        initEmptyView();
        initRecyclerView();

        // The first page is requested as a refresh, so a failure switches to the empty view.
        isRefresh = true;
        loadPage(page, pageSize);

        return rootView;
    }

    private void initEmptyView() {
        // The view with id content acts as the empty/error view; onClick reloads page 1 when it is
        // tapped.
        emptyView = rootView.findViewById(R.id.content);
        emptyView.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.mv_recommend_l));
        recyclerView.addDecoration(spaceItemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The loading indicator stays visible until showMvList or showSingerList hides it.
        recyclerView.setLoadingVisibility(View.VISIBLE);

        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                isRefresh = true;
                loadPage(page, pageSize);
            }
        };

        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The pre-increment stores the next page before requesting it: with page 1 this
                // requests page 2, and page stays 2 unless the observer steps it back on failure.
                loadPage(++page, pageSize);
            }
        };

        adapter = new KWRecyclerCommonAdapter(4, getActivity());

        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks are ignored while the list is empty.
                if (adapter.items == null || adapter.items.size() <= 0) {
                    return;
                }

                StatisticsUtils.sendEvent("my_recommendvideo_click");

                // Items are cast to MvCategoryInfo, and only the id is handed to MVActivity,
                // stored under the key MvInfo's simple class name.
                MvCategoryInfo mvInfo = (MvCategoryInfo) adapter.items.get(position);

                Bundle bundle = new Bundle();
                bundle.putString(MvInfo.class.getSimpleName(), mvInfo.getId());

                Intent intent = new Intent(getActivity(), MVActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        // Clearing before the adapter is attached makes the grid start empty, with only the
        // loading indicator visible.
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
    }

    private void loadPage(int page, int pageSize) {
        // Recording the requested page here lets the observer step it back if a load-more fails.
        this.page = page;

        // A new manager is made per request; its response reaches this fragment only through the
        // OBSERVER_MV observer.
        MvRequestManager requestManager = new MvRequestManager();
        requestManager.loadMvCategories(this.categoryId, page, pageSize);
    }

    public void showMvList(final ArrayList<MvCategoryInfo> infos, final int visible) {

        //load data
        if (infos != null && infos.size() > 0) {
            if (isRefresh) {
                adapter.items.clear();
            }
            adapter.items.addAll(infos);
            adapter.notifyDataSetChanged();
        } 

        // Visibility changes only for refresh loads: a failed refresh passes GONE, which shows the
        // empty view and hides the grid. A failed load-more leaves the grid as it is.
        if (isRefresh) {
            if (visible == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(visible);
        }

        // The loading indicator is hidden on every outcome, whether success, empty result or
        // failure.
        recyclerView.setLoadingVisibility(View.GONE);
    }

    /**
     * Appends to the same adapter items without clearing them and without looking at isRefresh.
     */
    public void showSingerList(ArrayList<Singer> infos) {
        adapter.items.addAll(infos);
        adapter.notifyDataSetChanged();
        recyclerView.setLoadingVisibility(View.GONE);
    }

    DefaultMvInfoListener mvObserver = new DefaultMvInfoListener() {
        @Override
        public void onCategoriesLoaded(boolean success, ArrayList<MvCategoryInfo> result, int categoryId) {
            super.onCategoriesLoaded(success, result, categoryId);
            // Results for other category ids are ignored, so this fragment reacts only to its own
            // category.
            if (categoryId == MVRecommendFragment.this.categoryId) {
                if (success) {
                    showMvList(result, View.VISIBLE);
                } else {
                    // After a failed load-more the page is stepped back so the next load-more asks
                    // for the same page again: a failed page 3 leaves page at 2, and the next
                    // load-more requests 3 again.
                    if (!isRefresh) {
                        page--;
                    }
                    showMvList(null, View.GONE);
                }
            }
        }

    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                // Retrying hides the empty view and shows the loading indicator, then reloads page
                // 1 as a refresh, so failure can bring the empty view back.
                emptyView.setVisibility(View.GONE);
                recyclerView.setLoadingVisibility(View.VISIBLE);

                page = 1;
                isRefresh = true;
                loadPage(page, pageSize);

                break;
        }
    }

}
