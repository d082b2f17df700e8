/*
 * Shows the recommended music list of the short video recorder. Attaching registers an
 * OBSERVER_COFFEE observer, and detaching removes it. Building the view starts a fetch through
 * CoffeeRequester. The answer comes back through the observer, not as a return value, and
 * showMusic applies it only while the view exists. Pull-to-refresh repeats the same fetch. A
 * failed or empty answer leaves the rows already shown in place.
 */
package cn.zenrevik.ui.show.mvcoffee.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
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
import cn.zenrevik.ui.utils.PageJumper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择配乐: the music list of the short video recorder (opened from its "more" button). Each row
 * can be listened to, chosen for the video (the row closes this page and tells the recorder), or
 * opened for the hot works made with it. The title's right button searches music.
 */
public class CoffeeMsuicFragment extends BaseFragment {

    /** The recommended music list, the same one the recorder shows. */
    private static final int MUSIC_TYPE_RECOMMEND = 1;
    /**
     * The tag sent with every fetch from this page, next to MUSIC_TYPE_RECOMMEND.
     */
    private static final int MUSIC_TAG_ALL = 0;
    /** CoffeeMsuicListHolder rows. */
    private static final int VIEW_TYPE_MUSIC = 37;

    /**
     * Set when the view is built and cleared in onDestroyView. The observer checks it so that an
     * answer arriving after the view is gone touches no views.
     */
    private View rootView;
    private TextView emptyView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private CoffeeRequester requester;

    public static CoffeeMsuicFragment newInstance() {
        return new CoffeeMsuicFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The observer stays registered from attach to detach, so it can outlive the view.
        // coffeeObserver is a field so the same instance is detached.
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
        titleBar.setMainTitle("选择音乐").setRightText("搜索").setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                PageJumper.openMsuicSearch();
            }
        }).setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        emptyView = (TextView) rootView.findViewById(R.id.screen_list_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.screen_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new KWRecyclerCommonAdapter(VIEW_TYPE_MUSIC, getActivity());
        recyclerView.setAdapter(adapter);
        // A pull repeats the initial fetch with the same type and tag.
        configureRecyclerRefresh(recyclerView, new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        loadData();
        return rootView;
    }

    private void loadData() {
        // Offline, nothing is requested. showMusic(false, null) hides the loading spinner, keeps
        // any rows already shown, and shows the network text only if the list is empty.
        if (!NetworkStateUtil.isAvailable()) {
            showMusic(false, null);
            return;
        }
        recyclerView.setLoadingVisibility(View.VISIBLE);
        // Created once on the first load and reused for every refresh.
        if (requester == null) {
            requester = new CoffeeRequester();
        }
        requester.fetchCoffeeMusic(MUSIC_TYPE_RECOMMEND, MUSIC_TAG_ALL);
    }

    private void showMusic(boolean isSuccess, List<Music> music) {
        recyclerView.setLoadingVisibility(View.GONE);
        // Only a successful, non-empty answer replaces the rows. If a refresh fails while 5 songs
        // are shown, the 5 stay and the empty text stays hidden.
        if (isSuccess && music != null && music.size() > 0) {
            adapter.items.clear();
            adapter.items.addAll(music);
            adapter.notifyDataSetChanged();
        }
        if (adapter.items.isEmpty()) {
            // The text is chosen by the network state at display time, so a failure while online
            // reads "暂无音乐".
            emptyView.setText(NetworkStateUtil.isAvailable() ? "暂无音乐" : "网络不可用，请检查网络设置");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    CoffeeAdapter coffeeObserver = new CoffeeAdapter() {
        @Override
        public void onCoffeeMusicFetched(boolean isSuccess, ArrayList<Music> music) {
            if (rootView != null) {
                showMusic(isSuccess, music);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Marks the view as gone so that late fetch answers are dropped.
        rootView = null;
        super.onDestroyView();
    }
}
