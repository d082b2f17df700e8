/*
 * Shows the rooms the user watched lately by turning a stored string of owner ids into a server
 * list of users. loadHistory reads the string and either shows the empty state at once or starts
 * FollowUserListLoader. The reply comes back over the OBSERVER_FOLLOW channel to
 * onSingerListLoaded, which passes it to showSingers while the view exists. showSingers replaces
 * the rows on a non-empty success and shows the empty text in every other case. clearHistory wipes
 * both the stored string and the rows on screen.
 */
package cn.zenrevik.ui.show.follow.watchon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.event.listener.FollowAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.loader.FollowUserListLoader;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

import java.util.List;

/**
 * Watch history: the rooms the user entered lately. The live pages keep their owner ids, newest
 * first, under "ownerid" in LiveRoomPrefs; this page asks the server for those users and lists them
 * as live items. The title's right button clears the history.
 */
public class MyWatchFollowFragment extends BaseFragment {

    /** Same key as LivePlayFragment, AudioLivePlayFragment and PkLiveFragment use. */
    private static final String OWNER_ID_KEY = "ownerid";
    /** Live item rows (LiveAdapterItemV3). */
    private static final int VIEW_TYPE_SINGER = 36;

    private View rootView;
    private TextView emptyView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;

    public static MyWatchFollowFragment newInstance() {
        return new MyWatchFollowFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // The right button is the only way this page changes the stored history.
        titleBar.setMainTitle("观看历史").setRightText("清空").setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                clearHistory();
            }
        }).setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        emptyView = (TextView) rootView.findViewById(R.id.screen_list_empty);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.screen_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new KWRecyclerCommonAdapter(VIEW_TYPE_SINGER, getActivity());
        recyclerView.setAdapter(adapter);
        // No refresh or load-more listeners are given, so history loads once per view build and is
        // not paged.
        configureRecyclerPlain(recyclerView);
        loadHistory();
        return rootView;
    }

    private void loadHistory() {
        // The stored string goes to the loader as it is, without parsing here. The empty default
        // stands for a user with no history.
        String ids = new LiveRoomPrefs(getActivity()).getString(OWNER_ID_KEY, "");
        // With no ids, no request is sent. This path also runs after clearHistory has stored an
        // empty string.
        if (TextUtils.isEmpty(ids)) {
            showSingers(false, null);
            return;
        }
        // The spinner shows only when a request really goes out. showSingers hides it again.
        recyclerView.setLoadingVisibility(View.VISIBLE);
        new FollowUserListLoader().loadSingerList(ids);
    }

    private void clearHistory() {
        // Storing an empty string rather than removing the key is enough, because loadHistory
        // treats an empty value as no history.
        new LiveRoomPrefs(getActivity()).putString(OWNER_ID_KEY, "");
        // The rows have to be cleared here, because the failure branch of showSingers hides the
        // list but leaves the adapter's items in place.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        showSingers(false, null);
    }

    private void showSingers(boolean isSuccess, List<Singer> singers) {
        recyclerView.setLoadingVisibility(View.GONE);
        // A failure, a null list and an empty list all end in the empty state. After a failure,
        // earlier rows stay in the adapter but their list is hidden.
        if (isSuccess && singers != null && singers.size() > 0) {
            // Rows are replaced, not appended, because one request returns the whole history.
            adapter.items.clear();
            adapter.items.addAll(singers);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setText("还没有观看记录");
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    FollowAdapter followObserver = new FollowAdapter() {
        @Override
        public void onSingerListLoaded(boolean isSuccess, List<Singer> singers) {
            // Replies that arrive before the view is built are dropped.
            if (rootView != null) {
                showSingers(isSuccess, singers);
            }
        }
    };
}
