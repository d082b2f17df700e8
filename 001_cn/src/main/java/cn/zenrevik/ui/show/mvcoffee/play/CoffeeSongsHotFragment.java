/*
 * Shows coffee songs of one list type in a two-column grid, fetched through CoffeeRequester and
 * answered on the coffee observer channel joined between attach and detach. loadData sends the
 * request for getCoffeeType and sets pending. The observer takes the next matching answer, clears
 * pending and hands the answer to showSongs, which replaces the grid. Subclasses change the list
 * type, heading and empty text through the three protected getters. Pull-to-refresh runs the same
 * loadData, and a tap opens the player on the held list at the tapped position.
 */
package cn.zenrevik.ui.show.mvcoffee.play;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.event.listener.CoffeeAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.CoffeeRequester;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot short videos (coffee songs) in a two-column grid. Used as the "hot" tab of the short
 * video page, where it has no title bar, and as a page of its own. Pulling down asks again;
 * tapping a video plays the list from it.
 */
public class CoffeeSongsHotFragment extends BaseFragment {

    /** Coffee list type of the hot videos. */
    protected static final int COFFEE_TYPE_HOT = 2;
    /** CoffeeSongsHolder cells. */
    private static final int VIEW_TYPE_SONG = 18;

    private View rootView;
    private TextView emptyView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private CoffeeRequester requester;
    /**
     * Set by loadData and cleared by the first matching answer, so each request shows at most one
     * answer.
     */
    private boolean pending;

    public static CoffeeSongsHotFragment newInstance() {
        return new CoffeeSongsHotFragment();
    }

    /**
     * CoffeeSongsFollowFragment overrides this to 3; the value is used both for the request and to
     * match answers.
     */
    protected int getCoffeeType() {
        return COFFEE_TYPE_HOT;
    }

    protected String getPageTitle() {
        return "热门";
    }

    protected String getEmptyText() {
        return "暂时没有热门作品";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Joined on attach, before createContentView sends the first request, and left on detach.
        ObserverManager.attachObserver(ObserverType.OBSERVER_COFFEE, coffeeObserver);
    }

    @Override
    public void onDetach() {
        ObserverManager.detachObserver(ObserverType.OBSERVER_COFFEE, coffeeObserver);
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
        if (getParentFragment() != null) {
            // A tab page: the host shows the tabs instead.
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setMainTitle(getPageTitle()).setBackListener(new KwTitleBar.BackClickListener() {
                @Override
                public void onBackClick() {
                    FragmentControl.getInstance().closeCurrentFragment();
                }
            });
        }
        emptyView = (TextView) rootView.findViewById(R.id.screen_list_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.screen_list_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new KWRecyclerCommonAdapter(VIEW_TYPE_SONG, getActivity());
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<CoffeeSongs> songs = new ArrayList<CoffeeSongs>();
                // Copies the held items in order, so position indexes the same song in the
                // player's list.
                for (Object item : adapter.items) {
                    songs.add((CoffeeSongs) item);
                }
                FragmentNavigator.openSample(songs, position, 0);
            }
        });
        recyclerView.setAdapter(adapter);
        configureRecyclerRefresh(recyclerView, new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh fetches the whole list again, and showSongs replaces what is held.
                loadData();
            }
        });
        loadData();
        return rootView;
    }

    protected void loadData() {
        // Offline, no request is sent and pending stays as it was; showSongs hides both spinners
        // and, if nothing is held, shows the network tip.
        if (!NetworkStateUtil.isAvailable()) {
            showSongs(false, null);
            return;
        }
        recyclerView.setLoadingVisibility(View.VISIBLE);
        pending = true;
        if (requester == null) {
            requester = new CoffeeRequester();
        }
        requester.fetchCoffeeSongs(getCoffeeType());
    }

    private void showSongs(boolean isSuccess, List<CoffeeSongs> songs) {
        recyclerView.setLoadingVisibility(View.GONE);
        recyclerView.setRefreshVisibility(View.GONE);
        // A successful answer replaces the grid even when it is empty, which clears it; a failure
        // keeps the previous items, so a failed refresh leaves the old grid on screen.
        if (isSuccess && songs != null) {
            adapter.items.clear();
            adapter.items.addAll(songs);
            adapter.notifyDataSetChanged();
        }
        if (adapter.items.isEmpty()) {
            // The tip is chosen when it is shown: offline gives the network text, otherwise the
            // subclass's empty text.
            emptyView.setText(NetworkStateUtil.isAvailable() ? getEmptyText() : "网络不可用，请检查网络设置");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    CoffeeAdapter coffeeObserver = new CoffeeAdapter() {
        @Override
        public void onCoffeeSongsFetched(boolean isSuccess, int type, ArrayList<CoffeeSongs> songs) {
            // Answers of the coffee list reach every page listening; a page takes one only while
            // it has a request of its own out, and only of its own list type.
            if (rootView != null && pending && type == getCoffeeType()) {
                pending = false;
                showSongs(isSuccess, songs);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Nulling rootView makes the observer drop answers that arrive after the views are gone.
        rootView = null;
        super.onDestroyView();
    }
}
