/*
 * Shows a pull-to-refresh list of users in the room of the PK opponent, taking the room id from
 * the room manager's SingerFight.enemy instead of the room's own anchor. Requests go out through
 * the room manager, and replies arrive asynchronously on roomObserver.onRankChanged. There, users
 * are collected in dataList and copied to displayList once receivedCount reaches requiredCount.
 * showState chooses among the loading, error, list and empty views. The observer is attached in
 * createView and detached in onDestroyView, and loads start on the first resume, on unhiding, on a
 * pull, on the retry button and on a successful room state change while visible.
 */
package cn.zenrevik.ui.pklive.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.pklive.SingerFight;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.room.RoomConstants;
import cn.zenrevik.ui.room.adapter.FansListAdapter;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.ArrayList;

public class PKSecondTabFragment extends Fragment {

	private View rootView;
	private PullToRefreshListView listView;
	private View errorView;
	private View emptyView;
	private View loadingView;

	/**
	 * Each value picks which of the four views showState leaves visible; NON leaves only the empty
	 * view.
	 */
	enum ContentState {
		LOADING, ERROR, SUCCESS, NON
	}

	/**
	 * Guards the single load started from onResume; it is never reset in this class.
	 */
	boolean loaded = false;

	View.OnClickListener errorRefreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.online_error_refresh:
					// Not quiet, so a retry shows the loading state while the request is pending.
					loadData(false);
					break;
				default:
					break;
			}
		}
	};
	ImageLoader imageLoader;


	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UserInfo user = (UserInfo) parent.getAdapter().getItem(position);
			// Only rows with online status "1" and an id other than "-1" open a profile; all other
			// taps are ignored.
			if ("1".equals(user.getOnlinestatus()) && ! "-1".equals(user.getId())) {
				PageJumper.openPersonalPage(user);
			}
		}
	};

	private FansListAdapter adapter;
	/**
	 * displayList is kept apart from dataList so that clearing the collected data for a new load
	 * leaves the adapter's rows untouched.
	 */
	private ArrayList<UserInfo> dataList = new ArrayList<UserInfo>();
	private ArrayList<UserInfo> displayList = new ArrayList<UserInfo>();
	/**
	 * Counts accepted replies in the current round; with requiredCount at 1, one reply is enough
	 * for the list to refresh.
	 */
	private int receivedCount = 0;
	private int requiredCount = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return createView(inflater, container);
	}

	/**
	 * Because the host hides and shows this fragment, unhiding is the point at which the list is
	 * reloaded, quietly so the current rows stay visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadData(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the attach in createView, so no reply reaches this fragment after its views
		// are gone.
		ObserverManager.detachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
	}

	private View createView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.liveroom_fans_tab, container, false);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int direction) {
				dataList.clear();
				loadData(true);
			}
		});
		loadingView = rootView.findViewById(R.id.load_content);
		// While the adapter has no rows, the list shows the loading view in their place.
		listView.setEmptyView(loadingView);
		listView.getRefreshableView().setOnItemClickListener(itemClickListener);
		imageLoader = new ImageLoader(getActivity());
		adapter = new FansListAdapter(null, getActivity(), imageLoader);
		listView.setAdapter(adapter);
		errorView = rootView.findViewById(R.id.online_error_content);
		rootView.findViewById(R.id.online_error_refresh).setOnClickListener(errorRefreshListener);
		emptyView = rootView.findViewById(R.id.non_content);

		ObserverManager.attachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
		return rootView;
	}

	
	/**
	 * Offline, it shows the error state and ends the pull indicator; online, it optionally shows
	 * loading, clears old data and requests users for the opponent's room id.
	 */
	private void loadData(boolean quiet) {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
			showState(ContentState.ERROR);
			listView.onRefreshComplete();
		} else {
			if (!quiet) {
				showState(ContentState.LOADING);
			}
			if (adapter != null && dataList.size() != 0) {
				dataList.clear();
			}
            SingerFight singerFight = LoginManager.getRoomManager().getSingerFight();
            // Starting from an empty UserInfo means a missing fight yields no room id; a null
            // enemy is caught by the ternary below.
            UserInfo anchor = new UserInfo();
            if(singerFight != null){
                anchor = singerFight.enemy;
            }
			String roomId = anchor != null ? anchor.getRid() : null;
			if (StringUtils.isNotEmpty(roomId)) {
				// The 1 here matches the code that onRankChanged accepts.
				LoginManager.getRoomManager().requestRoomUsers(roomId, 1);
			} else {
				// With no opponent room id, no request is sent, and only the pull indicator is
				// stopped.
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadIfNeeded();
	}

	void loadIfNeeded() {
		if (!loaded) {
			loadData(false);
			loaded = true;
		}
	}

	/**
	 * After every view is made visible, each state hides the rest; ERROR, for example, leaves only
	 * the error view.
	 */
	void showState(ContentState state) {
		errorView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		switch (state) {
			case LOADING:
				errorView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				break;
			case ERROR:
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				break;
			case SUCCESS:
				errorView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				break;
			case NON:
				errorView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

		@Override
		public void onStateChanged(boolean success, RoomJsonParser jsonParser) {
			// Only a visible tab reloads here; a hidden one waits for onHiddenChanged.
			if (success && !PKSecondTabFragment.this.isHidden()) {
				loadData(true);
			}
		}

		@Override
		public void onRankChanged(RoomConstants.LoadResult loadResult, int code, ArrayList<UserInfo> users) {
			// Replies are taken only for code 1, the code this fragment requests with.
			if (code == 1) {
				receivedCount++;
				if (receivedCount >= requiredCount) {
					listView.onRefreshComplete();
				}
				if (loadResult == RoomConstants.LoadResult.SUCCESS) {
					if (users != null && users.size() != 0) {
						// Inserting at index 0 puts each reply's users ahead of those already
						// collected in the round.
						dataList.addAll(0, users);
					} else {
						// The empty view appears only for a completed round with nothing
						// collected; an empty first reply with receivedCount 1 and no data shows
						// NON.
						if (receivedCount >= requiredCount && dataList.size() <= 0) {
							showState(ContentState.NON);
						}
					}
				} else {
					// A failed load shows the error view even if earlier replies in the round
					// carried data.
					showState(ContentState.ERROR);
				}
				refreshList();
			}
		}
	};

	/**
	 * The list is replaced only when the round is complete and has data, and only then does
	 * receivedCount restart at 0; a reply with 2 users shows 2 rows.
	 */
	private void refreshList() {
		if (receivedCount >= requiredCount && dataList.size() > 0) {
			receivedCount = 0;
			showState(ContentState.SUCCESS);
			displayList.clear();
			displayList.addAll(dataList);
			adapter.setItems(displayList);
			adapter.notifyDataSetChanged();
		}
	}

}
