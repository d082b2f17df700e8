/*
 * Shows the room's activity ranking in a pull-to-refresh list for the non-full-screen layout, with
 * a section header row in front of each non-empty ranking. Loads are requested through the room
 * manager, and results come back asynchronously to rankObserver, which is attached to the room
 * observers between onViewCreated and onDestroyView. The observer ignores results while the screen
 * is in full-screen mode; otherwise it refills rankList, feeds it to the adapter and moves the
 * view through the LOADING, ERROR, DATA_ERROR and SUCCESS states via setState. Requests are sent
 * on first resume, on un-hiding, on pull, on retry and when the room reports a successful load.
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

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.ui.room.adapter.UserListAdapter;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;

public class ActiveRankFragment extends Fragment {

	/**
	 * Decides which of the list, loading text, error text, no-content layout and network-error
	 * panel are visible; see setState.
	 */
	enum ActiveRankState {
		LOADING, ERROR,DATA_ERROR, SUCCESS
	}

	private final String TAG = "ActiveRankFragment";

	private View rootView = null;

	private PullToRefreshListView rankListView = null;
	private View onlineErrorView = null;
	private UserListAdapter rankAdapter = null;

	private ActiveRankState state = ActiveRankState.LOADING;
	private TextView errorView;
	private TextView loadingView;
	private LinearLayout nonContentLayout;
	private boolean resumed = false;
	/**
	 * The same instance is handed to the adapter and refilled in place on each successful load.
	 */
	private ArrayList<UserInfo> rankList = new ArrayList<UserInfo>();
	/**
	 * Set after the first request so that onResume shows LOADING and requests only once. Later
	 * loads come from pull-to-refresh, un-hiding, the retry button and room reloads.
	 */
	boolean dataLoaded = false;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UserInfo user = (UserInfo) parent.getAdapter().getItem(position);
			// rows with id "-1" are section headers
			if (!"-1".equals(user.getId())) {
				FragmentNavigator.showUserInfo(user);
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Unlike loadRankIfNeeded, this keeps the current state on screen and does not switch
			// to LOADING; the result still arrives through rankObserver.
			LoginManager.getRoomManager().requestRankList(LiveConstants.RankPeriod.ALL, 5);
		}
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		resumed = true;
		loadRankIfNeeded();		
	}
	
	void loadRankIfNeeded(){
		if (!dataLoaded) {
			setState(ActiveRankState.LOADING);
			// Every request this fragment makes passes RankPeriod.ALL and 5 unchanged.
			LoginManager.getRoomManager().requestRankList(LiveConstants.RankPeriod.ALL, 5);
			dataLoaded = true;
		}
	}
	
	@Override
	public void onPause() {
		resumed = false;		
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching pairs with the attach in onViewCreated so callbacks stop reaching this layout;
		// clearing rankAdapter and dataLoaded makes a recreated view build a fresh adapter and
		// show LOADING again on resume.
		ObserverManager.detach(ObserverType.OBSERVER_ROOM,
				rankObserver);
		rankAdapter = null;
		dataLoaded = false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);	
		// Attached only after onCreateView has filled every view field, since the observer and
		// setState use those fields directly.
		ObserverManager.attach(ObserverType.OBSERVER_ROOM,
				rankObserver);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.liveroom_fans_tab, container,
				false);
		rankListView = (PullToRefreshListView) rootView
				.findViewById(R.id.content_list);
		// The loading text doubles as the list's empty view, so it shows while the adapter has no
		// rows.
		rankListView.setEmptyView(rootView.findViewById(R.id.load_content));
		rankListView.getRefreshableView()
				.setOnItemClickListener(itemClickListener);

		rankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int direction) {
				// The refresh indicator is stopped by onRefreshComplete when a result reaches
				// rankObserver outside full-screen mode, on success and failure alike.
				LoginManager.getRoomManager().requestRankList(LiveConstants.RankPeriod.ALL, 5);
			}
		});

		onlineErrorView = rootView.findViewById(R.id.online_error_content);

		nonContentLayout = (LinearLayout) rootView.findViewById(R.id.non_content);

		errorView = (TextView) rootView.findViewById(R.id.error_content);
		loadingView = (TextView) rootView.findViewById(R.id.load_content);

		rootView.findViewById(R.id.online_error_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// With no network the request is not sent and the current state is left as
						// it is; the message text comes from MainActivity's resources.
						if (!NetworkStateUtil.isAvailable()) {
							ToastUtils
									.show(MainActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.network_no_available));
						} else {
							setState(ActiveRankState.LOADING);
							LoginManager.getRoomManager().requestRankList(LiveConstants.RankPeriod.ALL, 5);
						}
					}
				});
		return rootView;
	}

	LiveRoomAdapter rankObserver = new LiveRoomAdapter() {

		@Override
		public void onActiveRankLoad(LiveConstants.LoadResult loadResult,
				LiveConstants.RankPeriod rankPeriod, ArrayList<UserInfo> week,
				ArrayList<UserInfo> all) {
			// Only this fragment handles the result outside full-screen mode; the full-screen
			// fragment uses the opposite check.
			if (!ScreenUtils.isFullScreen()) {
				rankListView.onRefreshComplete();
				if (loadResult == LiveConstants.LoadResult.SUCCESS) {
					if (rankList != null) {
						// Refilled in place rather than replaced, so the instance handed to the
						// adapter stays the same.
						rankList.clear();
					}
					if (week != null && week.size() > 0) {
						// Each non-empty ranking gets a header row with id "-1" inserted at index
						// 0 of the list passed in. Example: 3 weekly and 2 overall users give 1 +
						// 3 + 1 + 2 = 7 rows; an empty or null ranking adds neither rows nor a
						// header.
						UserInfo weekInfo = new UserInfo();
						weekInfo.setId("-1");
						weekInfo.setNickname("周榜");
						week.add(0, weekInfo);
						rankList.addAll(week);
					}
					if (all != null && all.size() > 0) {
						UserInfo allInfo = new UserInfo();
						allInfo.setId("-1");
						allInfo.setNickname("超榜");
						all.add(0, allInfo);
						rankList.addAll(all);
					}
					// When both rankings are empty or null there are no rows, and that is shown as
					// DATA_ERROR rather than as an empty list.
					if (rankList == null || rankList.size() <= 0) {
						setState(ActiveRankState.DATA_ERROR);
						return;
					} else {
						refreshRankAdapter();
						setState(ActiveRankState.SUCCESS);
					}
				} else {
					// Any result other than SUCCESS hides the list and shows the retry panel.
					setState(ActiveRankState.ERROR);
					return;
				}
			}
		}

		@Override
		public void onStateChanged(boolean success, RoomJsonParser parser) {
			// Called with true when the room info has loaded; re-requests only
			// while the tab is visible.
			if (success && !isHidden()) {
				LoginManager.getRoomManager().requestRankList(LiveConstants.RankPeriod.ALL, 5);				
			}
		}
		
	};
	
	/**
	 * The adapter is created on the first successful load after each view creation, because
	 * onDestroyView clears it.
	 */
	void refreshRankAdapter(){
        if (rankAdapter == null) {
            ImageLoader imageLoader = new ImageLoader(getActivity());
            rankAdapter = new UserListAdapter(rankList, getActivity(),
                    imageLoader);
            rankListView.setAdapter(rankAdapter);
        } 			
		// This only moves the state out of LOADING; the observer sets SUCCESS straight after this
		// call as well.
		if (this.state == ActiveRankState.LOADING) {
			setState(ActiveRankState.SUCCESS);
		}
		
		rankAdapter.setUsers(rankList);
		rankAdapter.notifyDataSetChanged();
	}

	/**
	 * Every call first shows the error panel and the list and hides the error text, then each case
	 * changes only what differs. loadingView and nonContentLayout are set only by DATA_ERROR and
	 * SUCCESS and otherwise keep their last visibility.
	 */
	void setState(ActiveRankState state) {
		this.state = state;
		onlineErrorView.setVisibility(View.VISIBLE);
		rankListView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		switch (state) {
		case LOADING:
			onlineErrorView.setVisibility(View.GONE);
			break;
		case ERROR:
			rankListView.setVisibility(View.GONE);
			break;
		case DATA_ERROR:
			onlineErrorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			rankListView.setVisibility(View.GONE);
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
