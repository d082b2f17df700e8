/*
 * Loads the current room's gift list from the network and shows it in a pull-to-refresh list,
 * switching between loading, error, empty and list states. The first load runs on the first
 * resume. Pull-to-refresh and the tab being shown again reload quietly, so the current list stays
 * up, while the error view's retry button shows the loading text. loadGifts only starts a
 * RequestThread; the answer arrives through giftObserver, attached while the view exists, which
 * refills the shared gifts list and picks the state.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.SingerGiftInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.listener.SingerDataAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.mod.singer.api.HallConfig;
import cn.zenrevik.mod.singer.api.RequestThread;
import cn.zenrevik.mod.singer.api.SingerGiftParser;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.room.adapter.GiftDetailAdapter;

import java.util.ArrayList;

/**
 * The gift tab of the room's contribution page: the gifts given in this room (who gave what and
 * how many), in a pull-to-refresh list with loading, error and empty states.
 */
public class RoomGiftDetailsFragment extends Fragment {

    /**
     * The screens setState switches between; LOADING and SUCCESS both keep the list visible.
     */
    enum PageState {
        LOADING, ERROR, EMPTY, SUCCESS
    }

    private View rootView;
    private PullToRefreshListView listView;
    private View errorView;
    private View emptyView;
    private TextView loadingView;
    private GiftDetailAdapter adapter;
    /**
     * Owned by this fragment and handed to the adapter; the observer clears and refills it in
     * place on each successful answer.
     */
    private final ArrayList<SingerGiftInfo> gifts = new ArrayList<SingerGiftInfo>();
    /**
     * Set on the first resume so later resumes do not load again; other loads come from refresh,
     * retry and onHiddenChanged.
     */
    private boolean loaded = false;
    /**
     * The pending request, kept so onDestroyView can cancel it; cleared when an answer arrives.
     */
    private RequestThread request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId lets the full-screen subclass swap the layout, while the same view ids are
        // looked up in it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        loadingView = (TextView) rootView.findViewById(R.id.load_content);
        // The loading text is also the list's empty view, so it shows whenever the adapter has no
        // rows.
        listView.setEmptyView(loadingView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                loadGifts(true);
            }
        });
        adapter = new GiftDetailAdapter(gifts, getActivity(), new ImageLoader(getActivity()));
        listView.setAdapter(adapter);
        errorView = rootView.findViewById(R.id.online_error_content);
        emptyView = rootView.findViewById(R.id.non_content);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGifts(false);
            }
        });
        // Pairs with the detach in onDestroyView.
        ObserverManager.attach(ObserverType.OBSERVER_ONLINELIST, giftObserver);
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.liveroom_fans_tab;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            loadGifts(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A quiet reload each time the tab is shown again, on top of the one-time load in
        // onResume.
        if (!hidden) {
            loadGifts(true);
        }
    }

    @Override
    public void onDestroyView() {
        ObserverManager.detach(ObserverType.OBSERVER_ONLINELIST, giftObserver);
        if (request != null) {
            // Stops the pending request when the view goes away and clears it so a later load
            // starts fresh.
            request.cancel();
            request = null;
        }
        super.onDestroyView();
    }

    /**
     * Asks for the gift list of the current room; nothing is asked without a room.
     */
    private void loadGifts(boolean quiet) {
        // With no network the refresh spinner stops and the error view shows, even for a quiet
        // load.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            listView.onRefreshComplete();
            setState(PageState.ERROR);
            return;
        }
        RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
        // A missing or empty room id counts as no gifts: the empty view is shown and no request is
        // made.
        if (roomInfo == null || roomInfo.getRoomId() == null || roomInfo.getRoomId().length() == 0) {
            listView.onRefreshComplete();
            setState(PageState.EMPTY);
            return;
        }
        // Quiet loads skip the LOADING state, so the old rows stay on screen until the answer
        // replaces them.
        if (!quiet) {
            setState(PageState.LOADING);
        }
        // The URL is built from the room id; the parsed list comes back through onSingerGiftList
        // below, not from this call.
        request = new RequestThread(new SingerGiftParser(), UrlManager.getRoomGiftUrl(roomInfo.getRoomId()));
        ThreadUtils.execute(request);
    }

    SingerDataAdapter giftObserver = new SingerDataAdapter() {
        @Override
        public void onSingerGiftList(HallConfig.ResultStatus status, ArrayList<SingerGiftInfo> list, String msg) {
            request = null;
            if (rootView == null) {
                return;
            }
            listView.onRefreshComplete();
            // On failure the old rows stay in gifts and the adapter, but the error view replaces
            // the list.
            if (status != HallConfig.ResultStatus.SUCCESS) {
                setState(PageState.ERROR);
                return;
            }
            gifts.clear();
            // A null list counts as empty, which leads to the EMPTY state below.
            if (list != null) {
                gifts.addAll(list);
            }
            adapter.setGifts(gifts);
            adapter.notifyDataSetChanged();
            setState(gifts.isEmpty() ? PageState.EMPTY : PageState.SUCCESS);
        }
    };

    /**
     * Example: LOADING shows the list and the loading text, SUCCESS only the list, ERROR and EMPTY
     * only their own view.
     */
    void setState(PageState state) {
        errorView.setVisibility(state == PageState.ERROR ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == PageState.EMPTY ? View.VISIBLE : View.GONE);
        listView.setVisibility(state == PageState.LOADING || state == PageState.SUCCESS ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == PageState.LOADING ? View.VISIBLE : View.GONE);
    }
}
