/*
 * Full-screen counterpart of ActiveRankFragment: the same pull-to-refresh activity ranking with
 * header rows, the same request triggers and the same four-state view switching, but built from
 * the full-screen layout and fed only while the screen is in full-screen mode. rankObserver is
 * attached to the room observers from onViewCreated to onDestroyView, and each successful result
 * refills rankList in place and pushes it to the adapter. Tapping a user row first notifies an
 * optional TabListener and then opens that user's info. Its observer does not override
 * onStateChanged, so a room load triggers no extra request here.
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
import cn.zenrevik.ui.room.adapter.UserListAdapter;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;

public class ActiveRankFullFragment extends Fragment {

	/**
	 * Decides which of the list, loading text, error text, no-content layout and network-error
	 * panel are visible; see setState.
	 */
	enum ActiveRankFullState {
		LOADING, ERROR,DATA_ERROR, SUCCESS
	}

	private final String TAG = "ActiveRankFragment";

	private View rootView = null;

	private PullToRefreshListView rankListView = null;
	private View onlineErrorView = null;
	private UserListAdapter rankAdapter = null;

	private ActiveRankFullState state = ActiveRankFullState.LOADING;
	private TextView errorView;
	private TextView loadingView;
	private LinearLayout nonContentLayout;
	private boolean resumed = false;
	private ArrayList<UserInfo> rankList = new ArrayList<UserInfo>();
	/**
	 * Set on first resume and cleared in onDestroyView; later loads come from un-hiding, pull and
	 * the retry button.
	 */
	boolean dataLoaded = false;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UserInfo user = (UserInfo) parent.getAdapter().getItem(position);
			// rows with id "-1" are section headers
			if (!"-1".equals(user.getId())) {
				// tabListener is optional; when set, it is notified before navigation begins.
				if (tabListener != null)
					tabListener.onAction();
				FragmentNavigator.showUserInfo(user);
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Re-requests without entering LOADING, so the previous rows stay visible until the
			// result arrives.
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
			setState(ActiveRankFullState.LOADING);
			LoginManager.getRoomManager().requestRankList(LiveConstants.RankPeriod.ALL, 5);
			// Guards onResume so the LOADING state and the first request happen once per view.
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
		// Detaching pairs with the attach in onViewCreated; clearing rankAdapter and dataLoaded
		// lets a recreated view build a new adapter and request again on resume.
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
		// A different layout file, but it is looked up with the same view ids as the other
		// fragment, so the setState logic is the same.
		rootView = inflater.inflate(R.layout.liveroom_fans_full_tab, container,
				false);
		rankListView = (PullToRefreshListView) rootView
				.findViewById(R.id.content_list);
		// The loading text doubles as the list's empty view and shows while the adapter has no
		// rows.
		rankListView.setEmptyView(rootView.findViewById(R.id.load_content));
		rankListView.getRefreshableView()
				.setOnItemClickListener(itemClickListener);

		rankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int direction) {
				// The refresh indicator is stopped by onRefreshComplete only when the result
				// arrives in full-screen mode.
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
						// With no network nothing is requested and the state is unchanged;
						// otherwise LOADING is shown before the request.
						if (!NetworkStateUtil.isAvailable()) {
							ToastUtils
									.show(MainActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.network_no_available));
						} else {
							setState(ActiveRankFullState.LOADING);
							LoginManager.getRoomManager().requestRankList(LiveConstants.RankPeriod.ALL, 5);
						}
					}
				});
		return rootView;
	}

	/**
	 * Set by the owner and may stay null, which the item click handler checks.
	 */
	private ContributionTabFullFragment.TabListener tabListener;
	public void setTabListener(ContributionTabFullFragment.TabListener l) {
		tabListener = l;
	}

	LiveRoomAdapter rankObserver = new LiveRoomAdapter() {

		@Override
		public void onActiveRankLoad(LiveConstants.LoadResult loadResult,
				LiveConstants.RankPeriod rankPeriod, ArrayList<UserInfo> week,
				ArrayList<UserInfo> all) {
			// Handled only in full-screen mode, the inverse of ActiveRankFragment's check, so at
			// any moment only one of the two acts on a given result.
			if (ScreenUtils.isFullScreen()) {
				rankListView.onRefreshComplete();
				if (loadResult == LiveConstants.LoadResult.SUCCESS) {
					if (rankList != null) {
						// Refilled in place, so the list instance the adapter was built with stays
						// the same.
						rankList.clear();
					}
					if (week != null && week.size() > 0) {
						// A header row with id "-1" is inserted at index 0 of each non-empty
						// ranking. Example: 0 weekly and 4 overall users give no weekly header and
						// 1 + 4 = 5 rows.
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
					// No rows at all, for example both rankings null, shows DATA_ERROR instead of
					// an empty list.
					if (rankList == null || rankList.size() <= 0) {
						setState(ActiveRankFullState.DATA_ERROR);
						return;
					} else {
						refreshRankAdapter();
						setState(ActiveRankFullState.SUCCESS);
					}
				} else {
					// Any non-SUCCESS result hides the list and leaves the retry panel visible.
					setState(ActiveRankFullState.ERROR);
					return;
				}
			}
		}
	};
	
	/**
	 * The adapter is built on the first successful load after each view creation, since
	 * onDestroyView nulls it.
	 */
	void refreshRankAdapter(){
        if (rankAdapter == null) {
            ImageLoader imageLoader = new ImageLoader(getActivity());
            rankAdapter = new UserListAdapter(rankList, getActivity(),
                    imageLoader);
            rankListView.setAdapter(rankAdapter);
        } 			
		// This only moves the state out of LOADING; the observer sets SUCCESS right after this
		// call anyway.
		if (this.state == ActiveRankFullState.LOADING) {
			setState(ActiveRankFullState.SUCCESS);
		}
		
		rankAdapter.setUsers(rankList);
		rankAdapter.notifyDataSetChanged();
	}

	/**
	 * Every call first shows the error panel and the list and hides the error text, then each case
	 * adjusts the rest. loadingView and nonContentLayout change only in DATA_ERROR and SUCCESS and
	 * otherwise keep their previous visibility.
	 */
	void setState(ActiveRankFullState state) {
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
