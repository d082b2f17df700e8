/*
 * Shows the current room's audience in a pull-to-refresh list on a full-screen panel. createView
 * builds the views and attaches roomObserver, and the first onShow calls loadAudience, which asks
 * LoginManager to load the list for the current room. The result comes back through roomObserver's
 * onAudienceLoaded, which either fills the adapter from LoginManager or switches to the error
 * view. setTitle has to run before createView for the count label to use it, and the observer is
 * detached again in onDestroyView.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.adapter.AudienceListAdapter2;

import java.util.List;

public class MobAudienceFragment extends BaseFragment implements View.OnClickListener {

	private String title;
	private View rootView = null;
	private PullToRefreshListView listView = null;
	private AudienceListAdapter2 adapter = null;
	private View errorView = null;
	private View emptyView = null;
	private ImageLoader imageLoader = null;

	/**
	 * Set to true before the first load, so later onShow calls do not reload the list.
	 */
	boolean loaded = false;

	/**
	 * Given to the adapter so that an action reported by a list row closes this fragment.
	 */
	ContributionTabFullFragment.TabListener tabListener = new ContributionTabFullFragment.TabListener() {
		@Override
		public void onAction() {
			FragmentControl.getInstance().closeCurrentFragment();
		}
	};

	@Override
	protected void initContent(Bundle savedInstanceState) {
		showContentView(createView(getInflater(), null, null));
	}

	@Override
	protected View createView(LayoutInflater inflater, Object param,
			List list) {
		rootView = inflater.inflate(R.layout.liveroom_audience_full, null,
				false);
		// Touching the area outside the list closes the fragment. Returning false leaves the touch
		// unconsumed.
		rootView.findViewById(R.id.def_view).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						FragmentControl.getInstance().closeCurrentFragment();
						return false;
					}
				});

		TextView countTextView = (TextView) rootView
				.findViewById(R.id.audience_def_tv);

		// With title "12" the label reads "观众(12)". With no title, the layout's own text stays.
		if (StringUtils.isNotEmpty(title)) {
			countTextView.setText("观众(".concat(title).concat(")"));
		}

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.content_list);
		emptyView = rootView.findViewById(R.id.load_content);
		// The same view is also the loading indicator that setViewState shows for LOADING.
		listView.setEmptyView(emptyView);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int direction) {
				// Passing true skips the LOADING state, so the list stays visible while the pull
				// indicator runs.
				loadAudience(true);
			}
		});
		errorView = rootView.findViewById(R.id.online_error_content_au);
		rootView.findViewById(R.id.online_error_refresh).setOnClickListener(
				this);

		imageLoader = new ImageLoader(getActivity());
		adapter = new AudienceListAdapter2(null, getActivity(), imageLoader);
		adapter.setClickListener(tabListener);
		listView.setAdapter(adapter);
		// Paired with the detach in onDestroyView, so callbacks only arrive while this view
		// exists.
		ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomObserver);
		return rootView;
	}

	@Override
	public void onShow() {
		super.onShow();
		loadOnce();
	}

	// Loads the audience list only the first time the fragment is shown.
	void loadOnce() {
		if (!loaded) {
			loaded = true;
			loadAudience(false);
		}
	}

	private void loadAudience(boolean isPullToRefresh) {
		if (!isPullToRefresh) {
			setViewState(ViewState.LOADING);
		}
		RoomInfo roomInfo = LoginManager.getInstance().getCurrentRoom();
		// Without a current room, a toast is shown and loadAudienceList is still called with this
		// empty id.
		String renchangeId = "";
		if (roomInfo != null) {
			renchangeId = roomInfo.getRoomId();
		} else {
			ToastUtils.showToast("网络错误,请稍后重试");
		}
		LoginManager.getInstance().loadAudienceList(renchangeId);
	}

	@Override
	public void onDestroy() {
		imageLoader.release();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomObserver);
	}

	LiveRoomAdapter roomObserver = new LiveRoomAdapter() {
		@Override
		public void onAudienceLoaded(LiveConstants.LoadResult res, boolean isPullToRefresh) {
			// Called for both outcomes so the pull indicator always stops.
			listView.onRefreshComplete();
			if (res == LiveConstants.LoadResult.SUCCESS) {
				showAudience();
			} else {
				setViewState(ViewState.ERROR);
			}
		};
	};

	public void showAudience() {
		// Guards calls made before createView has run. The adapter is created in that same method.
		if (listView != null) {
			adapter.setItems(LoginManager.getInstance().getAudienceList());
			adapter.notifyDataSetChanged();
			setViewState(ViewState.SUCCESS);
		}
	}

	enum ViewState {
		LOADING, ERROR, SUCCESS;
	}

	void setViewState(ViewState state) {
		switch (state) {
		case SUCCESS:
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			break;
		case LOADING:
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			break;
		// Falls through to default, which only breaks.
		case ERROR:
			errorView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.online_error_refresh:
			// false makes a retry show the loading state again.
			loadAudience(false);
			break;
		default:
			break;
		}

	}

	public void setTitle(String bodyCount) {
		// A null or empty count keeps the previous title.
		if (StringUtils.isNotEmpty(bodyCount)) {
			this.title = bodyCount;
		}
	}
}
