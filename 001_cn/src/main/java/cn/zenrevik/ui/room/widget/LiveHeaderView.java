/*
 * Drives the floating header of a live room: the anchor's avatar, nickname, fan count and follow
 * button, plus a horizontal audience list and several action buttons. The constructor attaches a
 * room observer and binds the views. bindUser fills the anchor fields, and loadUsers fills the
 * audience list, first from the RoomManager cache and then through observer callbacks. Room events
 * toggle the follow button and write the new fan count back into the current room's singer info so
 * both stay in step. A delayed task re-shows the list after audience changes, and onDestroy
 * detaches the observer before nulling every view and the loader.
 */
package cn.zenrevik.ui.room.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.RoomOtherInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.LiveRoomListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.ui.chat.listener.ActionListener;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livebase.LiveBaseFragment;
import cn.zenrevik.ui.livebase.common.VisibilityAnimationListener;
import cn.zenrevik.ui.login.GuardPopupWindow;
import cn.zenrevik.ui.online.OnlineExtra;
import cn.zenrevik.ui.online.OnlineListLoader;
import cn.zenrevik.ui.online.OnlineParams;
import cn.zenrevik.ui.online.PageType;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.view.listview.HorizontalListView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 直播头悬浮面板
 * 
 */
public class LiveHeaderView implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected static final String TAG = "LiveHeaderView";
	/**
	 * Created once in initObservers. Its callback re-shows the audience list from the RoomManager
	 * cache, and scheduleRefresh starts it only when it is not already running.
	 */
	private DelayedTask repeatTimer;
	private View rootView;
	/**
	 * Click handler built in initObservers and handed to the list loader when that loader is first
	 * created.
	 */
	private OnlineExtra userClickListener;
	/**
	 * Created lazily by showUserList, then released and nulled in destroy.
	 */
	private OnlineListLoader userListAdapter;
	private Animation showAnimation;
	private Animation hideAnimation;
	private AdapterView<ListAdapter> userListView;
	private Context context;

	private TextView fansCountView;
	private SimpleDraweeView avatarView;
	private TextView nickNameView;
	private ImageView attentionButton;
	private RelativeLayout topLayout;

	private UserInfo userInfo;
	private ActionListener chatMessageListener;
	/**
	 * Built once from roomId by initQueryParams and captured by the list loader when the loader is
	 * created.
	 */
	private Map<String, String> queryParams;
	private String roomId;
	/**
	 * False until the first successful audience load. It decides whether showUserList sets up the
	 * adapter or only refreshes it, and it lets loadUsers skip repeat requests.
	 */
	private boolean listLoaded = false;
	/**
	 * Set through setSelectedUser and opened by onItemClick, whichever row was tapped.
	 */
	private String currentUserId;

	public LiveHeaderView(Context context, View rootView) {
		// A null context or view only trips the assertion; a null context then falls back to the
		// main activity instance.
		if (context == null || rootView == null)
			LogUtils.assertTrue(false, "未设置显示的view");
		this.context = context;
		if (this.context == null)
			this.context = MainActivity.getInstance();
		this.rootView = rootView;
		initObservers();
		initViews(rootView);
	}

	/**
	 * Registered in initObservers and removed in onDestroy. Its audience callback is the only
	 * place listLoaded becomes true.
	 */
	private LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

		@Override
		public void onAudienceLoad(LoadResult loadResult, boolean sortByRank) {
			if (loadResult == LoadResult.SUCCESS) {
				// showUserList runs while listLoaded is still false, so the first successful load
				// takes the setupAdapter path and later loads take refreshAdapter.
				showUserList(null);
				listLoaded = true;
			}
		}

		@Override
		public void onRoomEvent(LoadResult loadResult, String userId,
				int favValue, String desc) {
			// Only events for the bound anchor count; if bindUser has not run or the id differs,
			// the event is ignored.
			if (LoadResult.SUCCESS == loadResult && StringUtils.isNotEmpty(userId)
					&& userInfo != null && userId.equals(userInfo.getId())) {
				// favValue 2 shows the follow button and stores hasfav "1", the same value
				// bindUser maps to a visible button. Any other value hides the button and stores
				// "2".
				attentionButton.setVisibility(favValue == 2 ? View.VISIBLE
						: View.GONE);
				RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
				if (roomInfo != null) {
					UserInfo bean = roomInfo.getSingerInfo();
					bean.setHasfav(favValue == 2 ? "1" : "2");
					// The cached fan count moves by one in the matching direction, e.g. 500
					// becomes 499 when favValue is 2 and 501 otherwise. updateFans writes the new
					// count back into the room.
					if (favValue == 2) {
						updateFans(bean.getFans() - 1);
					} else {
						updateFans(bean.getFans() + 1);
					}
				}
			}
		}

		@Override
		public void onRoomOtherInfo(LoadResult loadResult, RoomOtherInfo obj) {
			if (LoadResult.SUCCESS == loadResult && obj != null) {
				updateFans(obj.getFans());
			}
		}

		@Override
		public void onRoomReady() {
			// An audience change schedules a delayed list refresh rather than refreshing now.
			scheduleRefresh();
		}

	};

	/**
	 * 绑定直播间用户，主播
	 */
	public void bindUser(UserInfo user) {
		// A null user trips the assertion and leaves the previous binding untouched.
		if (user == null) {
			LogUtils.assertTrue(false, "");
			return;
		}
		this.userInfo = user;
		// Resetting the flag lets the next loadUsers request the audience list again for the new
		// anchor.
		listLoaded = false;
		try {
			// A hasfav that is not an integer only logs the stack trace and leaves the button as
			// it was.
			updateAttentionButton(Integer.parseInt(user.getHasfav()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (avatarView != null) {
			ImageLoader.loadWithPlaceholder(avatarView, user.getPic(), R.drawable.def_user_icon);
		}
		if (nickNameView != null) {
			// An empty nickname keeps whatever text is already shown, such as the label set in
			// initViews.
			if (StringUtils.isNotEmpty(user.getNickname()))
				nickNameView.setText(user.getNickname());
		}
		updateFans(user.getFans());
	}

	private void updateAttentionButton(int intFav) {
		if(attentionButton != null) {
			attentionButton.setVisibility(intFav == 1 ? View.VISIBLE : View.GONE);
		}
	}

	private void initViews(View rootView) {
		// Any missing or mistyped view lands in the catch; fields assigned before the failure stay
		// set and the rest stay null.
		try {
			ImageView halfSceen = (ImageView) rootView
					.findViewById(R.id.half_screen_img);
			topLayout = (RelativeLayout) rootView.findViewById(R.id.live_top_layout);
			userListView = (AdapterView<ListAdapter>) rootView
					.findViewById(R.id.user_list_lv);

			fansCountView = (TextView) rootView
					.findViewById(R.id.live_user_fans_count_tv);

			nickNameView = (TextView) rootView.findViewById(R.id.live_def_tv);
			attentionButton = (ImageView) rootView
					.findViewById(R.id.attention_btn);
			RelativeLayout userInfoLayout = (RelativeLayout) rootView
					.findViewById(R.id.live_user_rl);
			avatarView = (SimpleDraweeView) rootView
					.findViewById(R.id.user_img);
			View contributionButton = rootView.findViewById(R.id.gift_list_ll);

			userInfoLayout.setOnClickListener(this);
			contributionButton.setOnClickListener(this);
			halfSceen.setOnClickListener(this);
			userListView.setOnItemClickListener(this);
			attentionButton.setOnClickListener(this);

			rootView.findViewById(R.id.btn_stop).setOnClickListener(this);
			
			// 守护入口
			rootView.findViewById(R.id.imvg_live_guard_full).setOnClickListener(this);

			nickNameView.setText("直播live");

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.assertTrue(false, "控件错误");
		}
		// Animations are loaded once. Each one gets a VisibilityAnimationListener on topLayout:
		// true for the show animation, false for the hide animation.
		if (showAnimation == null) {
			showAnimation = AnimationUtils.loadAnimation(context,
					R.anim.user_list_view_show);
			showAnimation.setAnimationListener(new VisibilityAnimationListener(
					true, topLayout));
		}
		if (hideAnimation == null) {
			hideAnimation = AnimationUtils.loadAnimation(context,
					R.anim.user_list_view_hide);
			hideAnimation.setAnimationListener(new VisibilityAnimationListener(
					false, topLayout));
		}
	}

	private void initQueryParams() {
		// Params are built only once, so a later loadUsers for another room keeps the first room's
		// params until destroy clears them.
		if (queryParams == null)
			queryParams = OnlineParams.objTypeLiveParams("", roomId, "1");
	}

	/**
	 * 初始化观众列表
	 * 
	 * @param roomId
	 */
	public void loadUsers(String roomId) {
		this.roomId = roomId;
		initQueryParams();
		// After the list has loaded, repeat calls only update roomId.
		if (listLoaded == false) {
			requestUserList();
			ArrayList<UserInfo> cacheUserList = RoomManager.getInstance()
					.getOnlineUsers();
			// A non-empty cache is shown at once. An empty cache triggers a fetch, whose success
			// comes back through onAudienceLoad.
			if (cacheUserList != null && cacheUserList.size() > 0) {
				showUserList(cacheUserList);
			} else {
				LoginManager.getRoomMgr().fetchOnlineUsers(roomId);
			}
		}
	}

	private void showUserList(ArrayList<UserInfo> users) {
		// Null or empty input falls back to the RoomManager cache.
		if (users == null || users.size() <= 0)
			users = RoomManager.getInstance().getOnlineUsers();
		// The loader keeps the queryParams and list view it was built with, so loadUsers must have
		// run first for the params to be set.
		if (userListAdapter == null) {
			userListAdapter = new OnlineListLoader<UserPageInfo>(context,
					userClickListener, (HorizontalListView) userListView,
					UserPageInfo.class, queryParams);
		}

		userListAdapter.setItems(users);

		if (listLoaded) {
			userListAdapter.refreshAdapter(users);
		} else {
			userListAdapter.setupAdapter();
		}
	}

	public void setTopVisibility(int visibility) {
		if (topLayout != null)
			topLayout.setVisibility(visibility);
	}

	/**
	 * 显示直播顶部控件
	 */
	public void showTopLayout() {
		if (topLayout != null) {
			topLayout.setAnimation(showAnimation);
			topLayout.startAnimation(showAnimation);
		}
	}

	/**
	 * 隐藏直播顶部控件
	 */
	public void hideTopLayout() {
		if (topLayout != null) {
			topLayout.setAnimation(showAnimation);
			topLayout.startAnimation(hideAnimation);
		}
	}

	/**
	 * 消息监听
	 */
	public void setChatListener(ActionListener actionLisener) {
		this.chatMessageListener = actionLisener;
	}

	private void requestUserList() {
		if (StringUtils.isNotEmpty(roomId)) {
			LoginManager.getRoomMgr().fetchRoomInfo(roomId);
		}
	}

	/**
	 * Writes the count into the current room's singer info before formatting, so later one-step
	 * adjustments in onRoomEvent start from it.
	 */
	private void updateFans(int fans) {
		try {
			RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
			if (roomInfo != null) {
				roomInfo.getSingerInfo().setFans(fans);
			}

			// From 100000 up, the count is shown in units of ten thousand with three decimals:
			// 123456 / 10000.0 = 12.3456, which is formatted as "粉丝:12.346万". A count of 99999
			// stays "粉丝:99999".
			if (fans >= 100 * 1000) {
				DecimalFormat format = new DecimalFormat("#.000");
				fansCountView.setText("粉丝:".concat(
						format.format(fans / (10.0 * 1000))).concat("万"));
			} else {
				fansCountView.setText("粉丝:".concat(String.valueOf(fans)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached only through onDestroy, after the observer is detached, so no room callback runs
	 * against the nulled views.
	 */
	private void destroy() {
		if (repeatTimer != null) {
			repeatTimer.stop();
		}
		if (showAnimation != null) {
			showAnimation = null;
		}

		if (hideAnimation != null) {
			hideAnimation = null;
		}
		context = null;
		if (userListAdapter != null) {
			userListAdapter.release();
			userListAdapter = null;
		}
		queryParams = null;
		roomId = null;
		clearViews();
	}

	private void clearViews() {
		if (topLayout != null) {
			topLayout.clearAnimation();
			topLayout = null;
		}
		userListView = null;
		fansCountView = null;
		avatarView = null;
		nickNameView = null;
		attentionButton = null;
	}

	private DelayedTask.DelayedTaskCallback timerListener = new DelayedTask.DelayedTaskCallback() {

		@Override
		public void onTimer(DelayedTask repeatTimer) {
			showUserList(null);
		}

	};

	/**
	 * The click listener and the timer are created before the observer is attached, since
	 * onRoomReady uses the timer and audience callbacks may build the loader.
	 */
	private void initObservers() {
		userClickListener = OnlineExtra.create(-1L,
				"", PageType.ROOM_USER_LIST);

		if (repeatTimer == null) {
			repeatTimer = new DelayedTask(timerListener);
		}
		ObserverManager.attachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
	}

	private String onlineCount = "";

	/**
	 * The room's online count; read out with the audience list it belongs to.
	 */
	public void setOnlineCount(String count) {
		// A null count is stored as an empty string. The list view's content description then
		// reads, e.g., "在线25人".
		onlineCount = count == null ? "" : count;
		if (userListView != null) {
			userListView.setContentDescription("在线" + onlineCount + "人");
		}
	}

	public String getOnlineCount() {
		return onlineCount;
	}

	public void setRoomId(String roomId) {
		loadUsers(roomId);
	}

	public void setSingerInfo(UserInfo user) {
		bindUser(user);
	}

	public void setVisibility(int visibility) {
		setTopVisibility(visibility);
	}

	public void show() {
		showTopLayout();
	}

	public void hide() {
		hideTopLayout();
	}

	public void release() {
		onDestroy();
	}

	/**
	 * Detaching first keeps room callbacks from reaching the fields that destroy then nulls.
	 */
	public void onDestroy() {
		ObserverManager.detachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
		destroy();
	}

	@Override
	public void onClick(View v) {
		// Handles each tappable view wired in initViews; other ids are ignored.
		switch (v.getId()) {
		case R.id.live_user_rl:
			StatisticsUtils.onEvent("chat_anchorhead_click");
			// 打开主播页
			RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
			if (roomInfo != null)
				FragmentNavigator.openSingerPage(
						roomInfo.getSingerInfo());
			// Opening the anchor page also asks for the room info again when a room id is set.
			requestUserList();
			break;
		case R.id.gift_list_ll:
			StatisticsUtils.onEvent("room_contribution_click");
			FragmentNavigator.openContributionTabFull();
			break;
		case R.id.btn_stop:
			StatisticsUtils.onEvent("room_close_click");
			FragmentControl.getInstance().closeCurrentFragment();
			break;
		case R.id.attention_btn:
			followUser();
			break;
		
		case R.id.imvg_live_guard_full://全屏守护
			if (rootView != null) {
				new GuardPopupWindow(context).show(rootView);
			}
			break;
		case R.id.half_screen_img:// 半屏
			// Tells the room observers to leave full screen.
			ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM,
					new ObserverManager.ObserverCallback<LiveRoomListener>() {

						@Override
						public void call() {
							ob.onFullScreenChanged(false);
						}
					});

			break;
		default:
			break;
		}
	}

	/**
	 * On failure, shows the login hint before returning false.
	 */
	private boolean isLoggedIn() {
		if (!LoginManager.getUserMgr().isLogin()) {
			LiveDialogs.showMainRootHint();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Relies on bindUser having set userInfo. The anchor cannot follow themselves, and a
	 * speakState of 2 blocks the follow with a toast. The result arrives later through
	 * onRoomEvent.
	 */
	private void followUser() {
		if (isLoggedIn()) {
			if (StringUtils.isNotEmpty(userInfo.getId())) {
				if (userInfo.getId().equals(LoginManager.getUserMgr().getCurrentUserId())) {
					ToastUtils.show("亲，自己就不用关注了吧！");

				} else {
					if (LiveBaseFragment.speakState == 2) {
						ToastUtils.show("您已被主播拉黑，无法关注");
					} else
						LoginManager.getRoomMgr().addFav(userInfo.getId());
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StatisticsUtils.onEvent("room_audience_click");
		// The row position is not used; the page opened is the one for the id given to
		// setSelectedUser.
		FragmentNavigator.openUserPage(currentUserId);
	}

	private void scheduleRefresh() {
		// Without a room id nothing is scheduled. While the timer is running, further audience
		// changes fold into the pending run.
		if (StringUtils.isNotEmpty(roomId)) {
			if (!repeatTimer.isRunning()) {
				// Starts the timer with 5 * 1000 and 1; when it fires, timerListener re-shows the
				// list.
				repeatTimer.start(5 * 1000, 1);
			}
		}
	}

	public void setSelectedUser(String currentUserId) {
		// An empty id is ignored and the previous selection is kept.
		if (StringUtils.isNotEmpty(currentUserId))
			this.currentUserId = currentUserId;
		
	}

}
