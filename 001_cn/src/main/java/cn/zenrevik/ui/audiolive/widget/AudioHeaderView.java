/*
 * Drives the header of an audio live room: it binds the singer's avatar, name, fan count and
 * follow button, fills a horizontal list of online users, and shows either a record timer or a
 * topic view depending on the mode. The constructor attaches roomListener to the room observer and
 * wires the click handlers, and destroy detaches it and clears the fields. setSingerId stores the
 * room id, builds the request params, asks for room info, and then either fills the list from
 * RoomManager's cached users or requests the list. The observer callbacks then refresh the list
 * and fan count, and onRoomReady starts a delayed task that refreshes the list again.
 */
package cn.zenrevik.ui.audiolive.widget;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.RoomOtherInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.chat.listener.ActionListener;
import cn.zenrevik.ui.livebase.LiveBaseFragment;
import cn.zenrevik.ui.livebase.common.LiveHeader;
import cn.zenrevik.ui.livebase.common.LiveMode;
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
 * 显示直播间头部
 */
public class AudioHeaderView implements View.OnClickListener, AdapterView.OnItemClickListener, LiveHeader {

	protected static final String TAG = "AudioHeaderView";
	/**
	 * 播放模式
	 */
	public static final int MODE_PLAY = 1;
	/**
	 * 录制模式
	 */
	public static final int MODE_RECORD = 2;

	/**
	 * Either MODE_PLAY or MODE_RECORD, fixed at construction; updateHeaderMode and
	 * startChronometer use it to choose between the chronometer and the topic view.
	 */
	private int mode;

	private Context context;
	private AdapterView<ListAdapter> userListView;
	private TextView fansCountView;
	private SimpleDraweeView avatarView;
	private TextView nameView;
	private ImageView attentionButton;

	private ImageView giftTipView;
	private RelativeLayout topLayout;
	private Animation showAnimation;
	private Animation hideAnimation;
	private LiveMode liveMode;
	private String roomId;
	private UserInfo singerInfo;

	/**
	 * False until onAudienceLoad succeeds; bindUser and resetView set it back. refreshUserList
	 * uses it to choose setupAdapter or refreshAdapter, and setSingerId only loads room data while
	 * it is false.
	 */
	private boolean listLoaded = false;

	private String giftText;
	private ActionListener chatListener;

	private DelayedTask delayedTask;
	private OnlineListLoader userListAdapter;
	private Map<String, String> requestParams;
	private OnlineExtra userListProvider;
	private View rootView;
	private TopicChangeListener topicListener;

	private View guardView = null;
	/**
	 * Holds the gift id last given to showGiftWish; it is put on giftTipView as a tag before that
	 * view is clicked.
	 */
	private String currentUserId;

	/**
	 * onClick and onItemClick call this before anything else, so it must be set through
	 * setStopListener(ActionCallback) before the first click.
	 */
	private ActionCallback clickListener;

	// recordchronometer
	private View chronometerLayout;

	private Chronometer chronometer;

	private View topicView;

	private TextView audienceTextView;
	private String audienceText;

	/**
	 * initState runs before initViews, so the delayed task exists and roomListener is attached
	 * before any view lookups, which may fail.
	 */
	public AudioHeaderView(Context context, View v,int mode) {
		if (context == null || v == null) {
			LogUtils.assertTrue(false, "未设置显示的view");
		}
		this.context = context;
		// Falls back to the activity instance so the animations and popups built later still get a
		// context.
		if (this.context == null) {
			this.context = MainActivity.getInstance();
		}
		this.mode = mode;
		rootView = v;
		initState();
		initViews(v);
	}

	@Override
	public void bindUser(UserInfo userInfo,LiveMode mode) {
		// The singer, the follow state, the avatar, the name and the fan count all come from this
		// one object. Clearing listLoaded makes the next setSingerId reload room data.
		if(userInfo == null){
			LogUtils.assertTrue(false, "");
			return;
		}
		liveMode = mode;
		singerInfo = userInfo;
		listLoaded = false;
		try {
			// Only a hasfav of 1 shows the follow button. A non-numeric value is caught and leaves
			// the button as it was.
			setFollowState(Integer.parseInt(userInfo.getHasfav()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (avatarView != null) {
			// 显示用户头像
			ImageLoader.loadWithPlaceholder(avatarView, userInfo.getPic(), R.drawable.def_user_icon);
		}

		// An empty nickname keeps whatever text the view already shows.
		if (nameView != null && StringUtils.isNotEmpty(userInfo.getNickname())) {
			nameView.setText(userInfo.getNickname());
		}
		// Besides the label, this also writes the count into the room info held by the room
		// manager.
		updateFansCount(userInfo.getFans());
	}

	private void setFollowState(int state) {
		if (attentionButton != null) {
			attentionButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		}
	}

	private void initViews(View v) {
		// A failed lookup or cast in this block is caught as a whole, so any views after the
		// failing one stay null.
		try {
			topLayout = (RelativeLayout) v.findViewById(R.id.live_top_layout);
			userListView = (AdapterView<ListAdapter>) v.findViewById(R.id.user_list_lv);
			fansCountView = (TextView) v.findViewById(R.id.live_user_fans_count_tv);
			nameView = (TextView) v.findViewById(R.id.live_def_tv);
			giftTipView = (ImageView) v.findViewById(R.id.btn_gift_tip);
			attentionButton = (ImageView) v.findViewById(R.id.attention_btn);
			RelativeLayout liveUserLayout = (RelativeLayout) v.findViewById(R.id.live_user_rl);
			avatarView = (SimpleDraweeView) v.findViewById(R.id.user_img);
			View giftListView = v.findViewById(R.id.gift_list_ll);
			guardView = v.findViewById(R.id.imvg_live_guard);

			topicView = v.findViewById(R.id.gift_period_topic);

			audienceTextView = (TextView) v.findViewById(R.id.tv_audio_audience);

			// chronometer
			chronometerLayout = v.findViewById(R.id.ll_audio_chronometer);
			chronometer = (Chronometer) v.findViewById(R.id.audio_chronometer);

			topicView.setOnClickListener(this);
			guardView.setOnClickListener(this);
			liveUserLayout.setOnClickListener(this);
			giftListView.setOnClickListener(this);
			userListView.setOnItemClickListener(this);
			attentionButton.setOnClickListener(this);
			v.findViewById(R.id.btn_stop).setOnClickListener(this);

			if (LiveMode.LIVE_PLAY == liveMode || LiveMode.LIVE_RECORD == liveMode) {
				nameView.setText("直播live");
			} else if (LiveMode.LIVE_PLAY_BACK == liveMode) {
				nameView.setText("回放");
			}
		} catch (Exception e) {
			LogUtils.assertTrue(false, "控件错误");
		}

		// The null checks mean each animation and its VisibilityAnimationListener (true for show,
		// false for hide, both on topLayout) is created only once.
		if (showAnimation == null) {
			showAnimation = AnimationUtils.loadAnimation(context, R.anim.user_list_view_show);
			showAnimation.setAnimationListener(new VisibilityAnimationListener(true, topLayout));
		}

		if (hideAnimation == null) {
			hideAnimation = AnimationUtils.loadAnimation(context, R.anim.user_list_view_hide);
			hideAnimation.setAnimationListener(new VisibilityAnimationListener(false, topLayout));
		}

		updateHeaderMode();

	}

	/**
	 * 录制模式显示计时器，否则显示话题
	 */
	public void updateHeaderMode() {
		// chronometer
		if (mode == MODE_RECORD) {
			chronometerLayout.setVisibility(View.VISIBLE);
			topicView.setVisibility(View.GONE);
		} else {
			chronometerLayout.setVisibility(View.GONE);
			topicView.setVisibility(View.VISIBLE);
		}
	}

	// recordsta
	public void startChronometer() {
		// Setting the base to the current elapsedRealtime makes the timer count from zero at the
		// moment recording starts.
		if (this.mode == MODE_RECORD && chronometer != null) {
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
		} else {
			chronometer.setVisibility(View.GONE);
			topicView.setVisibility(View.VISIBLE);
		}
	}

	private void initRequestParams() {
		// The params are built once with the roomId of that moment; a later setSingerId with
		// another id keeps them until resetView clears them.
		if (requestParams == null) {
			if(liveMode==LiveMode.LIVE_PLAY_BACK){
			}

			requestParams = OnlineParams.objTypeLiveParams("", roomId, "1");
		}
	}

	public void setRoomId(String roomId) {
		// Room id and singer id share the single roomId field.
		setSingerId(roomId);
	}

	public void setSinger(UserInfo userInfo, LiveMode mode) {
		bindUser(userInfo, mode);
	}

	public void setWish(String giftId) {
		showGiftWish(giftId);
	}

	/**
	 * The audience count the room reports.
	 */
	public void setOnlineCount(String count) {
		// Empty counts are ignored by setAudienceText, so the last shown count stays.
		setAudienceText(count);
	}

	/**
	 * Back to the state before a live: the online list is loaded again and the live timer stops
	 * at zero.
	 */
	public void resetView() {
		// userListAdapter is kept, so the next refreshUserList reuses it and, with listLoaded
		// false, runs setupAdapter again.
		listLoaded = false;
		requestParams = null;
		if (chronometer != null) {
			chronometer.stop();
			chronometer.setBase(SystemClock.elapsedRealtime());
		}
	}

	@Override
	public void setSingerId(String singerId) {
		// Flow: store the id, build the params once, request room info, then fill the list from
		// cache or ask the room manager for the user list, whose result arrives through
		// onAudienceLoad.
		this.roomId = singerId;
		initRequestParams();
		if (!listLoaded) {
			requestRoomInfo();
			// 纠正下头部数据
			ArrayList<UserInfo> list = RoomManager.getInstance().getOnlineUsers();
			if (list != null && list.size() > 0) {
				refreshUserList(list);
			} else {
				LoginManager.getRoomMgr().requestUserList(singerId);
			}
		}
	}

	/**
	 * A null or empty list falls back to RoomManager's cached users. The loader is created once,
	 * set up on first use, and only refreshed after onAudienceLoad has marked the list loaded.
	 */
	private void refreshUserList(ArrayList<UserInfo> list) {
		if (list == null || list.size() <= 0) {
			list = RoomManager.getInstance().getOnlineUsers();
		}
		if (userListAdapter == null) {
			// The loader receives requestParams as they are at its first creation; later rebuilt
			// params are not handed to it.
			userListAdapter = new OnlineListLoader<UserPageInfo>(context, userListProvider, (HorizontalListView) userListView,
							UserPageInfo.class, requestParams);
		}
		// Items are set first in both branches; only the adapter step differs, with setup before
		// the first successful load and refresh after it.
		userListAdapter.setItems(list);
		if (listLoaded) {
			userListAdapter.refreshAdapter(list);
		} else {
			userListAdapter.setupAdapter();
		}
	}

	@Override
	public void showGiftWish(String id) {
		// currentUserId is updated even when no gift matches the id; in that case giftText keeps
		// its previous value.
		if (StringUtils.isNotEmpty(id)) {
			currentUserId = id;
			Gift gift = LoginManager.getGiftMgr().getGiftById(id);
			if (gift != null) {
				String name = gift.getName();
				giftText = name;
				// In record mode, or when the name is empty, giftText stays the bare name;
				// otherwise a name such as "X" becomes "求X".
				if (liveMode == LiveMode.LIVE_RECORD || !StringUtils.isNotEmpty(giftText))
					return;
				giftText = "求" + name;
			}
		}
	}

	@Override
	public void showHeader() {
		// Does nothing before topLayout is found or after releaseViews has cleared it.
		if (topLayout != null) {
			topLayout.setAnimation(showAnimation);
			topLayout.startAnimation(showAnimation);
		}
	}

	@Override
	public void hideHeader() {
		if (topLayout != null) {
			topLayout.setAnimation(showAnimation);
			topLayout.startAnimation(hideAnimation);
		}
	}

	@Override
	public void setStopListener(ActionListener listener) {
		this.chatListener = listener;
	}

	/**
	 * An overload with a different type: the ActionCallback runs on every click, while the
	 * ActionListener above runs only for the stop button.
	 */
	public void setStopListener(ActionCallback clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public LiveMode getRoomType() {
		return liveMode;
	}

	public void requestRoomInfo() {
		if (StringUtils.isNotEmpty(roomId)) {
			LoginManager.getRoomMgr().requestRoomOtherInfo(roomId);
		}
	}

	@Override
	public String getSingerId() {
		return roomId;
	}

	/*
	 * 粉丝数
	 */
	private void updateFansCount(int fans) {
		// Any exception, such as a null fansCountView after release, is caught so the count update
		// never throws.
		try {
			RoomInfo roomInfo = LoginManager.getRoomMgr().getRoomInfo();
			if (roomInfo != null) {
				roomInfo.getSingerInfo().setFans(fans);
			}
			// Divided by 10000 with three decimals, e.g. 123456 gives "粉丝:12.346万".
			if (fans >= 100000) { // 十万
				DecimalFormat myformat = new DecimalFormat("#.000");
				fansCountView.setText("粉丝:" + myformat.format(((double) fans) / 10000) + "万");
			} else {
				fansCountView.setText("粉丝:" + fans);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Attached in initState and detached in destroy; the room manager's results come back to this
	 * header only through these callbacks.
	 */
	private LiveRoomAdapter roomListener = new LiveRoomAdapter() {

		@Override
		public void onAudienceLoad(LoadResult resultFlag, boolean sortByRank) {
			if (resultFlag == LoadResult.SUCCESS) {
				// Refreshing before setting listLoaded makes the first successful load go through
				// setupAdapter and later ones through refreshAdapter.
				refreshUserList(null);
				listLoaded = true;
			}
		}

		@Override
		public void onRoomEvent(LoadResult resultFlag, String userId, int hasfav, String codeText) {
			if (LoadResult.SUCCESS == resultFlag) {
				// Only events for the bound singer count; singerInfo is assumed to be bound by
				// bindUser before such an event.
				if (StringUtils.isNotEmpty(userId) && userId.equals(singerInfo.getId())) {
					attentionButton.setVisibility(hasfav == 2 ? View.VISIBLE : View.GONE);
					RoomInfo roomInfo = LoginManager.getRoomMgr().getRoomInfo();
					if (roomInfo != null) {
						// This local is the singer from the room info and shadows the field; the
						// stored follow state and the fan count change on it.
						UserInfo singerInfo = roomInfo.getSingerInfo();
						singerInfo.setHasfav(hasfav == 2 ? "1" : "2");
						// A hasfav of 2 shows the button, stores "1" and lowers the fans by one;
						// any other value hides it, stores "2" and adds one. Stored "1" matches
						// setFollowState, where 1 shows the button.
						if (hasfav == 2) {
							updateFansCount(singerInfo.getFans() - 1);
						} else {
							updateFansCount(singerInfo.getFans() + 1);
						}

					}
				}
			}
		}

		@Override
		public void onRoomOtherInfo(LoadResult resultFlag, RoomOtherInfo info) {
			if (LoadResult.SUCCESS == resultFlag) {
				if(info==null) return;
				// A null info on success is skipped so the fan label keeps its last value.
				updateFansCount(info.getFans());
			}
		}

		/**
		 * 房间为空时（非回放）定时刷新观众列表
		 */
		@Override
		public void onRoomReady() {
			if(liveMode!=LiveMode.LIVE_PLAY_BACK){
				scheduleHide();
			}
		}
	};

	private DelayedTask.TaskCallback taskCallback = new DelayedTask.TaskCallback() {

		@Override
		public void onTask(DelayedTask task) {
			// Passes null so the list is rebuilt from RoomManager's cached online users.
			refreshUserList(null);
		}
	};

	/**
	 * After this the context, the animations, the loader and the views are null, so the object
	 * cannot be used again.
	 */
	private void release() {

		if (chatListener != null) {
			chatListener = null;
		}
		if (delayedTask != null) {
			delayedTask.stop();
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
		if (chronometer != null) {
			chronometer.stop();
		}
		chronometer = null;
		requestParams = null;
		roomId = null;
		liveMode = null;
		releaseViews();
	}

	private void releaseViews() {
		if (topLayout != null) {
			topLayout.clearAnimation();
			topLayout = null;
		}
		userListView = null;
		fansCountView = null;
		avatarView = null;
		giftTipView = null;
		nameView = null;
		attentionButton = null;

	}

	private void initState() {
		// Created before the loader, which is given this provider the first time refreshUserList
		// builds it.
		userListProvider = OnlineExtra.create(-1L, "", PageType.ROOM_USER_LIST);
		if (delayedTask == null) {
			delayedTask = new DelayedTask(taskCallback);
		}
		ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomListener);
	}

	@Override
	public void destroy() {
		// Detaching before release stops room callbacks from reaching fields that release is about
		// to clear.
		ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomListener);
		release();
	}

	@Override
	public void onClick(View v) {
		// Runs for every id, including ids with no case below.
		clickListener.onAction();
		switch (v.getId()) {
		case R.id.imvg_live_guard:
			GuardPopupWindow guardWindow = new GuardPopupWindow(context);
			guardWindow.show(rootView);
			break;
		case R.id.live_user_rl:
			RoomInfo info = LoginManager.getRoomMgr().getRoomInfo();
			if (info != null) {
				FragmentNavigator.openPersonalPage(info.getSingerInfo());
			}
			// Asks for room info again after opening the page, so onRoomOtherInfo can refresh the
			// fan count.
			requestRoomInfo();
			break;
		case R.id.attention_btn:
			toggleAttention();
			break;
		case R.id.btn_stop:
			if (chatListener != null) {
				chatListener.onAction();
			}
			break;
		case R.id.gift_period_topic:
			topicListener.onChanged();
			break;
		case R.id.gift_list_ll:
			FragmentNavigator.openContributionTabFull();
			break;
		case R.id.live_user_wish_tv:
			if (giftTipView != null) {
				// The gift id rides on the view's tag. callOnClick only calls the attached
				// listener, while performClick also does the usual click actions.
				giftTipView.setTag(currentUserId);
				if (Build.VERSION.SDK_INT >= 15) {
					giftTipView.callOnClick();
				} else {
					giftTipView.performClick();
				}
			}
			break;
		default:
			break;

		}
	}

	public void setTopicListener(TopicChangeListener listener) {
		topicListener = listener;
	}

	private boolean isLoggedIn() {
		boolean isLoginIn = LoginManager.getUserInfoMgr().isLogin();
		if (!isLoginIn) {
			LiveDialogs.showMainRootHint();
			return false;
		} else {
			return true;
		}
	}

	private void toggleAttention() {
		// Checks run in order: logged in, singer bound, not the current user, speakState not 2.
		// The result of toggleFollow comes back through onRoomEvent.
		if (!isLoggedIn())
			return;
		if (singerInfo == null)
			return;
		if (StringUtils.isNotEmpty(singerInfo.getId())) {
			if (singerInfo.getId().equals(LoginManager.getUserInfoMgr().getCurrentUserId())) {
				ToastUtils.show("亲，自己就不用关注了吧！");
			} else if (LiveBaseFragment.speakState == 2) {
				ToastUtils.show("您已被主播拉黑，无法关注");
			} else {
				LoginManager.getRoomMgr().toggleFollow(singerInfo.getId());
			}
		}
	}

	/**
	 * 点击观众列表，打开观众页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickListener.onAction();
		FragmentNavigator.openMobAudience(audienceText);
	}

	/**
	 * 有房间号且任务未运行时，定时刷新观众列表
	 */
	private void scheduleHide() {
		// Skipped without a room id or while the task is already running, so repeated onRoomReady
		// calls do not restart it; the first argument is 500 * 10 = 5000.
		if (StringUtils.isNotEmpty(roomId) && !delayedTask.isRunning()) {
			delayedTask.start(500 * 10, 1);
		}
	}

	public void setAudienceText(String audienceText) {
		// Empty text is ignored; the stored text is also what onItemClick passes to
		// openMobAudience.
		if(StringUtils.isNotEmpty(audienceText)){
			this.audienceText = audienceText;
			if (audienceTextView != null) {
				audienceTextView.setText(audienceText);
			}
		}
	}

}
