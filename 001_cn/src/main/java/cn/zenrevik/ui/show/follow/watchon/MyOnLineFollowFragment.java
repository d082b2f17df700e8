/*
 * Lists the followed anchors who are live now. loadData sends a type 1 request through
 * FollowLoader, and the reply comes back to followObserver over the OBSERVER_FOLLOW channel. That
 * observer is registered from onAttach to onDetach and hands the reply on only once rootView
 * exists. showAnchors keeps the live entries of each reply, sorts them, and then replaces or
 * appends rows depending on the page last asked for. Pulling down asks for page 1 again and
 * scrolling on asks for the next page.
 */
package cn.zenrevik.ui.show.follow.watchon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.FollowAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.FollowLoader;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.user.action.FollowAnchorComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The followed anchors that are live now. It asks for the followed anchors as the anchor tab of
 * the follow page does (type 1, pages of 10) and keeps the ones whose livestatus is "2".
 */
public class MyOnLineFollowFragment extends BaseFragment {

    /**
     * Follow type sent with every request, the same anchor type the follow page's anchor tab uses.
     */
    private static final int FOLLOW_TYPE_ANCHOR = 1;
    /** Followed anchor rows (FoolowAnchorViewHolder). */
    private static final int VIEW_TYPE_ANCHOR = 16;
    /**
     * Only anchors whose livestatus equals this value are kept. Calling equals on the constant
     * means a null status is simply skipped.
     */
    private static final String LIVE_STATUS_LIVE = "2";

    private View rootView;
    private TextView emptyView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    /**
     * Last page asked for. loadData stores it before the request goes out so showAnchors, running
     * on the reply, knows whether to clear the list (page 1) or append to it.
     */
    private int page = 1;
    private int pageSize = 10;

    public static MyOnLineFollowFragment newInstance() {
        return new MyOnLineFollowFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered at attach, before the view exists. followObserver drops replies while
        // rootView is still null.
        ObserverManager.attachObserver(ObserverType.OBSERVER_FOLLOW, followObserver);
    }

    @Override
    public void onDetach() {
        ObserverManager.detachObserver(ObserverType.OBSERVER_FOLLOW, followObserver);
        super.onDetach();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.screen_list_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.screen_list_title);
        titleBar.setMainTitle("正在直播").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        emptyView = (TextView) rootView.findViewById(R.id.screen_list_empty);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.screen_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new KWRecyclerCommonAdapter(VIEW_TYPE_ANCHOR, getActivity());
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView, new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1);
            }
        }, new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging counts server pages, not live rows. For example, if page 2 has 10 anchors
                // and none is live, no rows are added, but the next load-more still asks for page
                // 3.
                loadData(page + 1);
            }
        });
        recyclerView.setLoadingVisibility(View.VISIBLE);
        // The first request goes out while the view is built, with the spinner already showing.
        loadData(1);
        return rootView;
    }

    private void loadData(int page) {
        this.page = page;
        // Uid and sid are read on every call, so each page uses the current login.
        String uid = LoginManager.getInstance().getUid();
        String sid = LoginManager.getInstance().getSid();
        new FollowLoader().requestFollowList(FOLLOW_TYPE_ANCHOR, uid, sid, page, pageSize);
    }

    private void showAnchors(List<FollowAnchor> anchors) {
        recyclerView.setLoadingVisibility(View.GONE);
        List<FollowAnchor> living = new ArrayList<FollowAnchor>();
        if (anchors != null) {
            for (FollowAnchor anchor : anchors) {
                if (LIVE_STATUS_LIVE.equals(anchor.getLivestatus())) {
                    living.add(anchor);
                }
            }
        }
        // Sorting covers this batch only. Rows from earlier pages stay where they are, so the
        // order holds within each page and not across the whole list.
        Collections.sort(living, new FollowAnchorComparator(FollowAnchorComparator.SORT_LIVE_FIRST));
        // A reply for page 1, whether from the first load or a pull-down, replaces the list. Any
        // other page appends.
        if (page == 1) {
            adapter.items.clear();
        }
        adapter.items.addAll(living);
        adapter.notifyDataSetChanged();
        // The empty text appears when no live anchor has been found over all pages loaded so far,
        // for example when page 1 returns 10 anchors and none is live.
        if (adapter.items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setText("关注的主播都不在直播");
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    FollowAdapter followObserver = new FollowAdapter() {
        @Override
        public void onFollowListResult(boolean success, List<FollowAnchor> anchors) {
            // A null rootView means the view is not built yet, so there are no widgets to fill.
            if (rootView != null) {
                showAnchors(anchors);
            }
        }
    };
}
