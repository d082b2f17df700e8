/*
 * Shows a two-column grid of more-list entries, fetched through CoffeeRequester and answered on
 * the coffee observer channel, which the fragment joins on attach and leaves on detach.
 * createContentView builds the grid and sends the first request with an empty last id. Scrolling
 * to the end sends another request with the id of the last item held. showMore either replaces the
 * grid or appends to it, depending on which kind of request was sent last. A tap turns every held
 * entry into a CoffeeSongs and opens the player on that list at the tapped position.
 */
package cn.zenrevik.ui.show.mvcoffee.play;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.coffee.CoffeeSongsMore;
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
 * "More hot works" of one music (opened from a music row of the short video music list with the
 * music's id): the works made with it, most praised first, in pages that continue from the last
 * item. Tapping one plays the list from it.
 */
public class CoffeeSongMoreHotFragment extends BaseFragment {

    /** More-list of the hot works, asked for by the music given. */
    private static final int LIST_TYPE_HOT = 2;
    private static final int ACTION_BY_MUSIC = 1;
    private static final int PAGE_SIZE = 20;
    /** tag -1: page by the last item's id. */
    private static final int TAG_BY_LAST_ID = -1;
    /** CoffeeSongMoreHolder cells. */
    private static final int VIEW_TYPE_MORE = 19;

    /**
     * Set only by newInstance and sent as a key of every request; the title bar shows a fixed
     * heading instead.
     */
    private String title;
    private View rootView;
    private TextView emptyView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private CoffeeRequester requester;
    /**
     * True when the last request carried a last id, so its answer is added to the held items
     * instead of replacing them.
     */
    private boolean loadingMore;

    public static CoffeeSongMoreHotFragment newInstance(String title) {
        CoffeeSongMoreHotFragment fragment = new CoffeeSongMoreHotFragment();
        fragment.title = title;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered before createContentView sends the first request, so that answer reaches the
        // page; removed again in onDetach.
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
        titleBar.setMainTitle("热门作品").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        emptyView = (TextView) rootView.findViewById(R.id.screen_list_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.screen_list_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new KWRecyclerCommonAdapter(VIEW_TYPE_MORE, getActivity());
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Builds a parallel list in the grid's order, so position still points at the
                // tapped entry; only id, name and cover are copied across.
                List<CoffeeSongs> songs = new ArrayList<CoffeeSongs>();
                for (Object item : adapter.items) {
                    CoffeeSongsMore more = (CoffeeSongsMore) item;
                    CoffeeSongs song = new CoffeeSongs();
                    song.setId(more.getId());
                    song.setSongName(more.getSongName());
                    song.setPicPath(more.getPicpath());
                    songs.add(song);
                }
                FragmentNavigator.openSample(songs, position, 0);
            }
        });
        recyclerView.setAdapter(adapter);
        configureRecyclerLoadMore(recyclerView, new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With nothing held there is no last id to continue from, so no request goes out.
                if (adapter.items.size() > 0) {
                    CoffeeSongsMore last = (CoffeeSongsMore) adapter.items.get(adapter.items.size() - 1);
                    loadData(last.getId());
                }
            }
        });
        recyclerView.setLoadingVisibility(View.VISIBLE);
        // An empty last id marks the first page; loadData reads its length to set loadingMore to
        // false.
        loadData("");
        return rootView;
    }

    private void loadData(String lastId) {
        // Offline, no request is sent, and showMore(false, null) only hides the spinner and
        // updates the empty tip.
        if (!NetworkStateUtil.isAvailable()) {
            showMore(false, null);
            return;
        }
        loadingMore = lastId.length() > 0;
        if (requester == null) {
            requester = new CoffeeRequester();
        }
        requester.fetchCoffeeMoreList(LIST_TYPE_HOT, ACTION_BY_MUSIC, title, lastId, PAGE_SIZE, TAG_BY_LAST_ID);
    }

    private void showMore(boolean isSuccess, List<CoffeeSongsMore> data) {
        recyclerView.setLoadingVisibility(View.GONE);
        // A failed or empty answer leaves the held items as they are, so a failed next page keeps
        // the earlier pages on screen.
        if (isSuccess && data != null && data.size() > 0) {
            if (!loadingMore) {
                adapter.items.clear();
            }
            adapter.items.addAll(data);
            adapter.notifyDataSetChanged();
        }
        // Checked on the held items, not on the answer: an empty next page still shows the list,
        // and the tip appears only when nothing is held.
        if (adapter.items.isEmpty()) {
            emptyView.setText("还没有人用这首音乐拍作品");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    CoffeeAdapter coffeeObserver = new CoffeeAdapter() {
        @Override
        public void onCoffeeMoreListFetched(boolean isSuccess, String message, List<CoffeeSongsMore> data) {
            // Answers that arrive after onDestroyView, when rootView is null, are ignored because
            // the views they would touch are gone.
            if (rootView != null) {
                showMore(isSuccess, data);
            }
        }
    };

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }
}
