/*
 * Shows the current room's contribution ranking in a pull-to-refresh list and switches between
 * loading, error, empty and data states. Loads are requested through the room manager on the first
 * onResume, on un-hiding, on pull-to-refresh, from the error retry button and after a successful
 * room state change. Results arrive later at fansObserver, attached to the room observer channel
 * from onViewCreated to onDestroyView. The observer drops other rank scopes, copies the users into
 * fansList, builds or updates the adapter and calls setState, which sets the visibility of the
 * list, error and placeholder views.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.room.adapter.FansListAdapter;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;

/**
 * 说明：观众贡献榜（本场粉丝贡献）Tab. The users who gave the most in the current room, from
 * requestRoomSortUsers(RankScope.CURRENT), in a pull-to-refresh list with loading, error and
 * no-data states like the other contribution tabs.
 */
public class FansTabFragment extends Fragment {

    /**
     * DATA_ERROR is a successful load that returned no users; ERROR is a failed load.
     */
    enum FansState {
        LOADING, ERROR, DATA_ERROR, SUCCESS
    }

    private View rootView = null;
    private PullToRefreshListView fansListView = null;
    private View onlineErrorView = null;
    private TextView errorView;
    private TextView loadingView;
    private LinearLayout nonContentLayout;
    private FansListAdapter fansAdapter = null;
    private FansState state = FansState.LOADING;
    private boolean resumed = false;
    /**
     * Owned by this fragment and kept across loads; each successful result replaces its contents
     * in place, and the adapter is handed this same list.
     */
    private ArrayList<UserInfo> fansList = new ArrayList<UserInfo>();
    /**
     * Only the first onResume shows LOADING; later loads come from refresh, un-hiding and retry.
     */
    boolean dataLoaded = false;

    /**
     * Optional; when set, it is told just before a user's profile opens from the list.
     */
    protected ContributionTabFullFragment.TabListener tabListener;

    public void setTabListener(ContributionTabFullFragment.TabListener l) {
        tabListener = l;
    }

    protected int getLayoutId() {
        return R.layout.liveroom_fans_tab;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looked up through parent's adapter rather than fansAdapter; any entry that is not a
            // UserInfo is ignored.
            Object item = parent.getAdapter().getItem(position);
            if (!(item instanceof UserInfo)) {
                return;
            }
            UserInfo user = (UserInfo) item;
            // rows with id "-1" are section headers
            if (!"-1".equals(user.getId())) {
                if (tabListener != null) {
                    tabListener.onAction();
                }
                FragmentNavigator.showUserInfo(user);
            }
        }
    };

    private void requestFans() {
        // Returns at once; the result comes later to fansObserver.onFansRankLoad with scope
        // CURRENT.
        LoginManager.getRoomManager().requestRoomSortUsers(LiveConstants.RankScope.CURRENT);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the tab is shown again, without switching to LOADING.
        if (!hidden) {
            requestFans();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // dataLoaded is cleared in onDestroyView, so a recreated view shows LOADING and requests
        // once more.
        if (!dataLoaded) {
            setState(FansState.LOADING);
            requestFans();
            dataLoaded = true;
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached once the views exist, since the observer writes to fansListView and the state
        // views.
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, fansObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, fansObserver);
        // The adapter belonged to the destroyed list; clearing it makes refreshFansAdapter build
        // and attach a new one for the next view.
        fansAdapter = null;
        dataLoaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        fansListView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        // The loading text is also the list's empty view, so it shows while the list has no rows.
        fansListView.setEmptyView(rootView.findViewById(R.id.load_content));
        fansListView.getRefreshableView().setOnItemClickListener(itemClickListener);
        fansListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                requestFans();
            }
        });
        onlineErrorView = rootView.findViewById(R.id.online_error_content);
        nonContentLayout = (LinearLayout) rootView.findViewById(R.id.non_content);
        errorView = (TextView) rootView.findViewById(R.id.error_content);
        loadingView = (TextView) rootView.findViewById(R.id.load_content);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a network the retry only shows a toast, and the state stays as it was.
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.show(MainActivity.getInstance().getResources()
                            .getString(R.string.network_no_available));
                } else {
                    setState(FansState.LOADING);
                    requestFans();
                }
            }
        });
        return rootView;
    }

    LiveRoomAdapter fansObserver = new LiveRoomAdapter() {

        @Override
        public void onFansRankLoad(LiveConstants.LoadResult loadResult, LiveConstants.RankScope rankScope,
                                    ArrayList<UserInfo> users) {
            // Other scopes belong to the ranking pages.
            if (rankScope != LiveConstants.RankScope.CURRENT || ScreenUtils.isExiting() || fansListView == null) {
                return;
            }
            // Stops the pull-to-refresh indicator on success and failure alike.
            fansListView.onRefreshComplete();
            if (loadResult == LiveConstants.LoadResult.SUCCESS) {
                // A null user list counts as empty: SUCCESS with null or with zero users both lead
                // to DATA_ERROR, which hides the list and shows the no-content layout.
                fansList.clear();
                if (users != null) {
                    fansList.addAll(users);
                }
                if (fansList.isEmpty()) {
                    setState(FansState.DATA_ERROR);
                } else {
                    refreshFansAdapter();
                    setState(FansState.SUCCESS);
                }
            } else {
                setState(FansState.ERROR);
            }
        }

        @Override
        public void onStateChanged(boolean success, RoomJsonParser parser) {
            // Only while visible; a hidden tab reloads through onHiddenChanged when it is shown.
            if (success && !isHidden()) {
                requestFans();
            }
        }
    };

    void refreshFansAdapter() {
        // Created on the first non-empty result, so an empty first load attaches no adapter.
        if (fansAdapter == null) {
            ImageLoader imageLoader = new ImageLoader(getActivity());
            fansAdapter = new FansListAdapter(fansList, getActivity(), imageLoader);
            fansListView.setAdapter(fansAdapter);
        }
        fansAdapter.setItems(fansList);
        // The rows are swapped and the list is notified together.
        fansAdapter.notifyDataSetChanged();
    }

    void setState(FansState state) {
        this.state = state;
        // Starts from a baseline of error panel and list shown, error text hidden, then each case
        // hides what it does not need; loadingView and nonContentLayout are not part of the
        // baseline, so they keep their last setting unless a case sets them.
        onlineErrorView.setVisibility(View.VISIBLE);
        fansListView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        switch (state) {
            case LOADING:
                onlineErrorView.setVisibility(View.GONE);
                break;
            // ERROR keeps the retry panel visible and hides only the list.
            case ERROR:
                fansListView.setVisibility(View.GONE);
                break;
            case DATA_ERROR:
                onlineErrorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                fansListView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                nonContentLayout.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                onlineErrorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                nonContentLayout.setVisibility(View.GONE);
                break;
        }
    }
}
