/*
 * Lists the MV follow entries for the logged-in user. loadData sends the user id, token, the
 * shared type value, the page and the page size through MvRequestManager.loadFollows.
 * followObserver on OBSERVER_MV hands results to showList. refreshing starts as true, so the first
 * result replaces the rows and decides whether the list or the empty view is shown. Refresh resets
 * to page 1, and load-more advances page; a failed load-more moves page back.
 */
package cn.zenrevik.ui.show.mvback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.mv.MVFollow;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.decoration.LineItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MVFollowFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    int pageType = 0;
    private int listType;
    int pageOffset = 0;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Because this starts as true, the load from createContentView acts like a refresh for rows
     * and visibility.
     */
    private boolean refreshing = true;
    private View emptyView;
    /**
     * Static, so every instance sends this same value as the follows type.
     */
    private static int type = 5;

    /**
     * 创建实例
     */
    public static MVFollowFragment newInstance() {
        return new MVFollowFragment();
    }

    DefaultMvInfoListener followObserver = new DefaultMvInfoListener() {
        @Override
        public void onFollowsLoaded(boolean isSuccess, ArrayList<MVFollow> mvFollows) {
            super.onFollowsLoaded(isSuccess, mvFollows);
            if (isSuccess) {
                showList(mvFollows, View.VISIBLE);
            } else {
                // A failed load-more steps page back so the same page is asked for next time. Page
                // 1 and refresh failures keep the current value.
                if (!refreshing && page > 1) {
                    page--;
                }
                // Passing null keeps the rows; during a refresh it shows the empty view instead of
                // the list.
                showList(null, View.GONE);
            }
        }
    };

    /**
     * 注册观察者
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ObserverManager.attachObserver(ObserverType.OBSERVER_MV, followObserver);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detachObserver(ObserverType.OBSERVER_MV, followObserver);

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
        rootView = inflater.inflate(R.layout.layout_mv_follow_fragment, null);
        initEmptyView();
        initRecyclerView();
        loadData(page, pageSize);
        return rootView;
    }

    private void initEmptyView() {
        emptyView = rootView.findViewById(R.id.content);
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Draws divider lines inset by the line_item_use_img_m_r dimension.
        recyclerView.setItemDecoration(new LineItemDecoration(getResources().getDimensionPixelSize(R.dimen.line_item_use_img_m_r)));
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
        adapter = new KWRecyclerCommonAdapter(6, getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
    }

    /**
     * A non-empty batch replaces the rows during a refresh and is appended otherwise. GONE shows
     * the empty view and hides the list only while refreshing, and the loader is hidden every
     * time.
     */
    public void showList(ArrayList<MVFollow> datas, int visibility) {
        if (datas != null && datas.size() > 0) {
            if (refreshing) {
                adapter.items.clear();
            }
            adapter.items.addAll(datas);
            adapter.notifyDataSetChanged();
        }
        if (refreshing) {
            if (visibility == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(visibility);
        }
        recyclerView.setLoadState(View.GONE);
    }

    private void loadData(int offset, int maxCount) {

        String userId = LoginManager.getInstance().getUserId();
        String token = LoginManager.getInstance().getToken();

        // Stores the page being requested, so a failure can roll it back in followObserver.
        this.page = offset;
        MvRequestManager mvRequestManager = null;
        if (mvRequestManager == null) {
            mvRequestManager = new MvRequestManager();
        }
        mvRequestManager.loadFollows(userId, token, type, offset, maxCount);
    }

    /**
     * show关注单个歌手
     */
    public void appendSingers(ArrayList<Singer> singerList) {
        adapter.items.addAll(singerList);
        adapter.notifyDataSetChanged();
        recyclerView.setLoadState(View.GONE);
    }


    @Override
    public void onRefresh() {

    }

}
