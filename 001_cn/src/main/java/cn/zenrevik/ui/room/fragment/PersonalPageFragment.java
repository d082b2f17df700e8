/*
 * Shows a user's profile card over a live room and lets the viewer follow, gift, chat with, kick,
 * block or report that user, or appoint or remove them as a room manager. onCreateView inflates
 * the layout, shows the room fragment's mask, finds the views and sets their visibility, then
 * requests page and count data for targetUserId. The results come back through the
 * userInfoObserver, which fills the views and calls refreshUserInfo. refreshUserInfo works out the
 * viewer's and the target's role codes and sets adminAction and adminState, which later clicks
 * read. Follow and admin results also come back through the two observers, which are attached in
 * onCreate and detached in onDestroy.
 */
package cn.zenrevik.ui.room.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.UserInfoCntInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.RoomDefine;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.utils.SingerHelper;
import cn.zenrevik.ui.utils.CommonUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view shares the one onClick below, which dispatches on the view id.
 */
public class PersonalPageFragment extends BaseFragment implements View.OnClickListener {
	public static final int SOURCE_ROOM = 0;
	public static final int SOURCE_PERSONAL = 1;
	/**
	 * Used for the page and count requests in initViews and for the kick, block and admin
	 * requests; it must be set before the view is created, or nothing is loaded.
	 */
	String targetUserId;
	/**
	 * initViews overwrites this from the current singer's live method whenever that method is
	 * non-empty, so a value given through setLiveMode only survives when the method is empty.
	 */
	private int liveMode; // 直播方式为3或4时为0，否则为1
	private String logTag = "PersonalPageFragment";

	/**
	 * Stays null until onUserPage reports success, and most handlers check it for null before
	 * acting.
	 */
	private UserPageInfo userPageInfo = null;

	private UserInfo targetUser = null;

	/**
	 * updateAdminButtons fills this with the role user list, and isUserInRoom refills it with the
	 * audience list only when it is null or empty.
	 */
	private ArrayList<UserInfo> userList;

	/**
	 * Both levels keep their previous value, 0 at first, when parsing in refreshUserInfo fails.
	 */
	private int singerLevel = 0;
	private int richLevel = 0;
	/**
	 * The logged-in user's role code (12, 11 or 21), worked out in updateAdminButtons; it keeps
	 * its last value when that user is not in the role list.
	 */
	private int roleCode = 21;
	/**
	 * Chooses what the tv_report click does: 3 opens the block/report dialog, 2 opens feedback,
	 * and any other value kicks the user.
	 */
	private int adminAction = 1;
	/**
	 * Sent as a string to opRoomAdmin, and toggled by onOpRoomAdminFinish after a successful
	 * request.
	 */
	private int adminState = STATE_APPOINT_ADMIN;
	/**
	 * Read by updateButtonVisibility during initViews, so it must be set before the view is
	 * created to take effect.
	 */
	private boolean readOnly = false;
	private static final int STATE_NORMAL = 0;
	private static final int METHOD_FOUR = 4;
	private static final int STATE_APPOINT_ADMIN = 1;
	private static final int STATE_REMOVE_ADMIN = 2;
	private static final int METHOD_SIX = 6;

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public static PersonalPageFragment newInstance() {
		return new PersonalPageFragment();
	}
	public void setTargetUserId(String id) {
		targetUserId = id;
	}
	public void setLiveMode(int mode) {
		liveMode = mode;
	}

	public void setTargetUser(UserInfo user)
	{
		this.targetUser = user;
	}

	/**
	 * The observers are attached here rather than to the view, so they stay registered for the
	 * whole fragment lifetime until onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ObserverManager.attachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.attachMessage(ObserverType.OBSERVER_ROOM, roomObserver);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// initViews showed the room mask, so it is hidden here in case no close path ran first.
		if (roomFragment != null) {
			roomFragment.setMaskVisibility(View.GONE);
		}
		ObserverManager.detachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.detachMessage(ObserverType.OBSERVER_ROOM, roomObserver);
		super.onDestroy();
	}

	// 用户信息的观察者
	EmptyUserListener userInfoObserver = new EmptyUserListener() {

		// A failed request shows nothing. isitem true records the id in the local blacklist before
		// the toast; false only shows the "already blocked" toast.
		@Override
		public void onBlockUserFinish(boolean isSuccess, boolean isitem, String restr) {
			if (isSuccess) {
				if (isitem) {
					if (targetUserId != null) {
						LiveRoomPrefs.addToBackList(getActivity(), targetUserId);
					}
					ToastUtils.show("拉黑成功");
				} else {
					ToastUtils.show("Ta已被你拉黑了");
				}
			}
		}

		/***
		 * 踢出用户的回调
		 */
		@Override
		public void onKickOutFinish(boolean isSuccess, boolean isitem, String restr) {
			// Returns without any toast, even on failure, when there is no current room or its id
			// is empty.
			String roomid = null;
			RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
			if (roomInfo != null) {
				roomid = roomInfo.getRoomId();
			}
			if (roomInfo == null || !StringUtils.isNotEmpty(roomid)) {
				return;
			}
			if (isSuccess) {
				if (isitem) {
					// Code "19" shows the "no permission" toast and leaves the card open. Any
					// other result refreshes the room's user list, hides the mask and closes the
					// card.
					if (StringUtils.isNotEmpty(restr) && "19".equals(restr)) {
						ToastUtils.show("没有对应权限");
					} else {
						ToastUtils.show("成功踢出");
						LoginManager.getRoomMgr().refreshRoomUsers(roomid);
						if (roomFragment != null) {
							roomFragment.setMaskVisibility(View.GONE);
						}
						FragmentControl.getInstance().closeFragment();
					} 
				} else {
					ToastUtils.show("踢出失败");
				}
			} else {
				ToastUtils.show("踢出失败");
			}

		}

		@Override
		public void onUserCount(boolean isSuccess, UserInfoCntInfo info, String msg) {
			// The attention count is the sum of the two numeric counts, e.g. mvcnt "3" and showCnt
			// "5" give "8"; a non-numeric part adds 0.
			int count = 0;
			if (isSuccess) {
				if (info != null) {
					String mv = info.getMvcnt();
					String follow = info.getShowCnt();
					if (StringUtils.isNumeric(mv)) {
						count += Integer.parseInt(mv);
					}
					if (StringUtils.isNumeric(follow)) {
						count += Integer.parseInt(follow);
					}
					attentionCountText.setText(String.valueOf(count));
					// The photo count is written only when it is numeric; otherwise the view keeps
					// its layout text.
					if (StringUtils.isNumeric(info.getPhotocnt())) {
						photoCountText.setText(info.getPhotocnt());
					}
				} else {
					attentionCountText.setText("0");
					photoCountText.setText("0");
				}
			}
		}

		@Override
		public void onUserPage(boolean isSuccess, UserPageInfo userPageInfo, String msg) {
			// refreshUserInfo runs even on failure, so it redraws the previous userPageInfo if
			// there is one, or does nothing when it is null.
			if (isSuccess) {
				PersonalPageFragment.this.userPageInfo = userPageInfo;
			}
			refreshUserInfo();
		}

		@Override
		public void onOpRoomAdminFinish(boolean isSuccess, boolean isitem, String restr) {
			Logger.e(logTag, "IUserInfoObserver_onOpRoomAdminFinish");
			if (isSuccess) {
				if (isitem) {
					if (targetUserId != null && userPageInfo != null) {
						String name = userPageInfo.getNickname();
						if (StringUtils.isNotEmpty(name)) {
							// Toggles between STATE_APPOINT_ADMIN and STATE_REMOVE_ADMIN so the next click sends the
							// opposite request. The toggle happens only when the nickname is
							// non-empty.
							if (adminState == STATE_APPOINT_ADMIN) {
								ToastUtils.show(name + "被任命为房间管理");
								reportManagementText.setText("取消管理");
								adminState = STATE_REMOVE_ADMIN;
							} else if (adminState == STATE_REMOVE_ADMIN) {
								ToastUtils.show(name + "被取消房间管理员任命");
								reportManagementText.setText("设置管理");
								adminState = STATE_APPOINT_ADMIN;
							}
						}
					}
				} else {
					// A failed request shows no toast; only a success with isitem false reports
					// failure.
					ToastUtils.show("任命失败");
				}
			}

		}

	};
	
	/**
	 * Handles follow results. hasfavs "2" marks the user as followed and "1" as not followed,
	 * which the follow click in onClick relies on when it picks followUser or unfollowUser.
	 */
	LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

		@Override
		public void onRoomEvent(RoomDefine.LoadResult result, String resultText,
				int msgType, String cacheResult) {
			// On SUCCESS, msgType 1 with a null cacheResult means followed and any other success
			// means not followed. Otherwise, msgType 1 with "34" is treated as followed and
			// msgType 2 with "35" as unfollowed.
			if (userPageInfo != null) {
				if(result!=null && result == RoomDefine.LoadResult.SUCCESS){
					if(cacheResult==null && msgType==1){
						userPageInfo.setHasfavs("2");
						followButton.setText("已关注");
						followButton.setTextColor(getResources().getColor(R.color.rgba6a6a6));
						// hintFollowLayout is only made visible in read-only mode, so a follow
						// from that mode switches the hint icon and closes the card.
						if(hintFollowLayout!=null&&hintFollowLayout.isShown()){
							roleIconViewAlt.setImageResource(R.drawable.kwjx_personal_follow_n);
							ToastUtils.show("关注成功");
							FragmentControl.getInstance().closeFragment();
						}
						if (SingerHelper.canOpenSingerPage(getActivity()))
						{
							SingerHelper.prepareSingerPage(getActivity());
						}
					}else{
						userPageInfo.setHasfavs("1");
						followButton.setText("+ 关注");
						followButton.setTextColor(getResources().getColor(R.color.rgbd054ea));
					}
				}else if(msgType==1 && "34".equals(cacheResult)){
					userPageInfo.setHasfavs("2");
					followButton.setText("已关注");
					if(hintFollowLayout!=null&&hintFollowLayout.isShown()){
						roleIconViewAlt.setImageResource(R.drawable.kwjx_personal_follow_n);
						ToastUtils.show("关注成功");
						FragmentControl.getInstance().closeFragment();
						// Returning here skips the second toast and the colour change below,
						// because the card is already closing.
						return;
					}
					ToastUtils.show("关注成功");
					followButton.setTextColor(getResources().getColor(R.color.rgba6a6a6));
					if (SingerHelper.canOpenSingerPage(getActivity()))
					{
						SingerHelper.prepareSingerPage(getActivity());
					}
				}else if(msgType==2 && "35".equals(cacheResult)){
					userPageInfo.setHasfavs("1");
					followButton.setText("+ 关注");
					followButton.setTextColor(getResources().getColor(R.color.rgbd054ea));
					ToastUtils.show("取消关注");
				}
			}
		}
		
	};



	/**
	 * The view is built in onCreateView instead, so these base hooks return null and do nothing.
	 */
	@Override
	protected View createContentView(LayoutInflater inflater,
			Object obj, List list) {
		return null;
	}


	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is cast to RelativeLayout, because rootView is typed that way and its id is the
		// close target in onClick.
		rootView =  (RelativeLayout) inflater.inflate(
				R.layout.personal_page_fragment, container, false);
		avatarOptions = DisplayOptions.createWithDefault(R.drawable.show_lib_default);
		avatarOptions.width = 60;
		avatarOptions.height = 60;
		avatarOptions.circle = true;
		avatarOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
		initViews(rootView);
		return rootView;

	}

	/**
	 * Expects getCurrentSinger() to return a singer, since its live method is read without a null
	 * check. The data requests come last, after every view field is set, because their callbacks
	 * write into those views.
	 */
	public void initViews(View view) {
		String method = LoginManager.getRoomMgr().getCurrentSinger().getLiveMethod();
		if(StringUtils.isNotEmpty(method)){
			// Both branches show the same views; only liveMode differs, e.g. method "4" gives 0
			// and "2" gives 1.
			if("3".equals(method)|| "4".equals(method)){
				view.findViewById(R.id.tv_tohim).setVisibility(View.VISIBLE);
				view.findViewById(R.id.v_line_two).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_private_chat).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_gifts).setVisibility(View.VISIBLE);
				view.findViewById(R.id.v_line_four).setVisibility(View.VISIBLE);
				liveMode = 0;
			}else {
				
				view.findViewById(R.id.tv_tohim).setVisibility(View.VISIBLE);
				view.findViewById(R.id.v_line_two).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_private_chat).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_gifts).setVisibility(View.VISIBLE);
				view.findViewById(R.id.v_line_four).setVisibility(View.VISIBLE);
				liveMode = 1;
			}
		}
		
		// The mask stays visible while the card is open; each path that closes the card hides it
		// again.
		roomFragment = (RoomFragment) FragmentControl.getInstance().getFragment(RoomFragment.class.getName());
		if (roomFragment != null) {
			roomFragment.setMaskVisibility(View.VISIBLE);
		}
		userIconView = (ImageView) view.findViewById(R.id.userinfo_user_icon);
		nicknameText = (TextView) view.findViewById(R.id.userinfo_user_nickname);
		anchorLevelView = (ImageView) view.findViewById(R.id.iv_zhubo_xing);
		fansText = (TextView) view.findViewById(R.id.tv_userinfo_fans);
		attentionCountText = (TextView) view.findViewById(R.id.userinfo_tv_attention);
		zhouxingLayout = (LinearLayout) view.findViewById(R.id.ll_zhouxing);
		personalText = (TextView) view.findViewById(R.id.tv_personal);
		toHimText = (TextView) view.findViewById(R.id.tv_tohim);
		photoCountText = (TextView) view.findViewById(R.id.tv_zhouxing);
		privateChatText = (TextView) view.findViewById(R.id.tv_private_chat);
		followAndExperienceText = (TextView) view.findViewById(R.id.tv_follow_and_experience);
		followButton = (TextView) view.findViewById(R.id.tv_bt_follow);
		attentionLayout = (LinearLayout) view.findViewById(R.id.ll_userinfo_user_attention);
		giftsText = (TextView) view.findViewById(R.id.tv_gifts);
		anchorLayout = (LinearLayout) view.findViewById(R.id.ll_anchor);
		wealthLevelView = (ImageView) view.findViewById(R.id.iv_zhubo_wealth);
		homeNumberText = (TextView) view.findViewById(R.id.tv_home_number);
		hairLayout = (LinearLayout) view.findViewById(R.id.rl_hai);
		worksLayout = (LinearLayout) view.findViewById(R.id.ll_works);
		whiteFlowerText= (TextView) view.findViewById(R.id.tv_hair_white);
		goldenFlowerText= (TextView) view.findViewById(R.id.tv_hair_golden);
		reportManagementText = (TextView) view.findViewById(R.id.tv_report_management);
		reportText = (TextView) view.findViewById(R.id.tv_report);
		roleIconView = (ImageView) view.findViewById(R.id.tv_role);
		hintFollowLayout = (LinearLayout) view.findViewById(R.id.ll_hint_follow);
		roleIconViewAlt = (ImageView) view.findViewById(R.id.hint_bt_follow);
		bindClickListeners();
		updateButtonVisibility();
		// Without a target id nothing is requested, and the views keep their layout defaults.
		if (targetUserId != null) {
			LoginManager.getUserInfoMgr().loadUserPageInfo(targetUserId);
			LoginManager.getUserInfoMgr().loadUserCountInfo(targetUserId);
		}
	}

	private void bindClickListeners() {
		personalText.setOnClickListener(this);
		toHimText.setOnClickListener(this);
		privateChatText.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		giftsText.setOnClickListener(this);
		reportText.setOnClickListener(this);
		// Registering the root lets a tap outside the inner controls reach the
		// personal_page_fragment case, which closes the card.
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.ll_zhouxing).setOnClickListener(this);
		rootView.findViewById(R.id.ll_works_itme).setOnClickListener(this);
		rootView.findViewById(R.id.ll_fans_item).setOnClickListener(this);
		reportText.setOnClickListener(this);
		reportManagementText.setOnClickListener(this);
		roleIconViewAlt.setOnClickListener(this);
	}

	/**
	 * Runs after each onUserPage. It assumes userPageInfo.getId() is non-null, since equals is
	 * called on it directly.
	 */
	private void refreshUserInfo() {
		if (userPageInfo != null) {
			//自己的主页不显示关注按钮
			if (userPageInfo.getId().equals(LoginManager.getUserInfoMgr().getCurrentUserId())) {
				rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.GONE);
				rootView.findViewById(R.id.v_line_four).setVisibility(View.GONE);
			}else {
				rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_line_four).setVisibility(View.VISIBLE);
			}

			fansText.setText(userPageInfo.getFans());
			nicknameText.setText(userPageInfo.getNickname());
			// The loader is created once, on first use, and reused on later refreshes.
			if (userPageInfo.getPic() != null
					&& !"".equals(userPageInfo.getPic())) {
				avatarOptions = DisplayOptions
						.createWithDefault(R.drawable.menu_user_default_icon);
				if (avatarLoader == null) {
					avatarLoader = new ImageLoader(getActivity());
				} 
				avatarLoader.displayImage(userPageInfo.getPic(), userIconView, avatarOptions);
				avatarOptions = DisplayOptions.createWithDefault(R.drawable.show_lib_default);
			}


			// If singerlvl parses but richlvl does not, singerLevel updates while richLevel keeps
			// its old value.
			try {
				singerLevel = Integer.parseInt(userPageInfo.getSingerlvl());
				richLevel = Integer.parseInt(userPageInfo.getRichlvl());
			} catch (Throwable thr) {
			}

			// The drawable name is built from the level, e.g. singer level 5 looks up "g5". An id
			// of 0 or less leaves the previous image in place.
			int anchorDrawableId = EmojiManager.getResourceId("g"+singerLevel, MainActivity.getInstance(), ResourceIds.LevelDrawableRes.class); 
			if (anchorDrawableId > 0) {
				Drawable levelDrawable = getActivity().getResources().getDrawable(anchorDrawableId);
				if (levelDrawable != null) {
					anchorLevelView.setImageDrawable(levelDrawable);
				}
			}
			
			// Same lookup with the "f" prefix for the wealth level, e.g. rich level 2 looks up
			// "f2".
			int moneyDrawableId = EmojiManager.getResourceId("f"+richLevel, MainActivity.getInstance(), ResourceIds.LevelDrawableRes.class); 
			if (moneyDrawableId > 0) {
				Drawable levelDrawable = MainActivity.getInstance().getResources().getDrawable(moneyDrawableId);
				if (levelDrawable != null) {
					wealthLevelView.setImageDrawable(levelDrawable);
				}
			}
			
	
			// currentRoom is static and shared by all instances. It is set here before
			// updateAdminButtons below, which reads it.
			currentRoom = LoginManager.getRoomMgr().getCurrentRoomInfo();
			String s = userPageInfo.getHasfavs();
			// A null hasfavs leaves the follow button as it was.
			if (s!=null) {
				if ("2".equals(s)) {
					followButton.setText("已关注");
					followButton.setTextColor(getResources().getColor(R.color.rgba6a6a6));
				} else {
					followButton.setText("+ 关注");
					followButton.setTextColor(getResources().getColor(R.color.rgbd054ea));
				}
			}
			if (currentRoom != null) {
				String roomId = currentRoom.getSingerInfo().getRid();
				if (!TextUtils.isEmpty(roomId)) {
					homeNumberText.setText("房间号：" +roomId);
				}
				String flowergift =String.valueOf(currentRoom.getSingerInfo().getFlowergiftcnt());
				if (!TextUtils.isEmpty(flowergift)) {
					whiteFlowerText.setText(flowergift);
				}
				String goldflowergift =String.valueOf(currentRoom.getSingerInfo().getGoldflowergiftcnt());
				if (!TextUtils.isEmpty(goldflowergift)) {
					goldenFlowerText.setText(goldflowergift);
				}
			}

			// In read-only mode the admin buttons keep the state updateButtonVisibility gave them.
			if (!readOnly)
			{ 
				updateAdminButtons();
			}
		}
	}

	private ImageLoader avatarLoader;
	private DisplayOptions avatarOptions;
	private RelativeLayout rootView;
	private ImageView userIconView, anchorLevelView, wealthLevelView,roleIconView,roleIconViewAlt;
	private  TextView nicknameText, fansText, attentionCountText,homeNumberText,followAndExperienceText,followButton,photoCountText,whiteFlowerText,goldenFlowerText;
	private  TextView personalText,giftsText,reportText,reportManagementText;
	private TextView toHimText,privateChatText;

	private LinearLayout hairLayout,zhouxingLayout , attentionLayout,anchorLayout,worksLayout,hintFollowLayout;

	/**
	 * Kept so that each close path can hide the room mask.
	 */
	private RoomFragment roomFragment;
	private RoomInfo roomInfo;

	@Override
	public void onClick(View v) {


		switch (v.getId()) {
		case R.id.tv_personal:
			StatisticsUtils.sendEvent("card_homepage_click");
			// Every action except closing the card needs a logged-in user; checkLogin shows a hint
			// otherwise.
			if (checkLogin()) {
				UserInfo user=  this.targetUser;
				if (user!=null) {
					FragmentNavigator.openAnchorInfo(user.getId(),0);
				}
			}


			break;
		// Viewing your own page only shows a toast. A null hasfavs does nothing. "1" sends a
		// follow and anything else an unfollow, and the result arrives in roomObserver.
		case R.id.hint_bt_follow:
		case R.id.ll_userinfo_user_attention:
			if (checkLogin()) {
				String id = LoginManager.getUserInfoMgr().getCurrentUserId();

				String userId = null;
				if (userPageInfo!=null) {
					userId = userPageInfo.getId();
				}
				if (StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(id) && userId.equals(id)){
					ToastUtils.show("亲，自己就不用关注了吧！");
				}else if (userPageInfo!=null && userPageInfo.getHasfavs()!=null){

					if ("1".equals(userPageInfo.getHasfavs())) {
						LoginManager.getRoomMgr().followUser(userId);
						StatisticsUtils.sendEvent("card_follow_click");
					} else {
						LoginManager.getRoomMgr().unfollowUser(userId);
					}
				}
			}
			break;
		case R.id.personal_page_fragment:
			if (roomFragment != null) {
				roomFragment.setMaskVisibility(View.GONE);
			}
			FragmentControl.getInstance().closeFragment();
			break;
		case R.id.ll_zhouxing:
			if (checkLogin()) {
				UserInfo user=  this.targetUser;
				if (user!=null) {
					FragmentNavigator.openAnchorInfo(user.getId(), 1);
					StatisticsUtils.sendEvent("homepagestar_album_click");
				}
			}
			break;
		case R.id.ll_works_itme:
			if (checkLogin()) {
				UserInfo user=  this.targetUser;
				if (user!=null) {
					FragmentNavigator.openAnchorInfo(user.getId(),0);
					StatisticsUtils.sendEvent("homepagestar_works_click");
				}
			}
			break;

		case R.id.ll_fans_item: 
			if (checkLogin()) {
				UserInfo user=  this.targetUser;
				if (user!=null) {
					FragmentNavigator.openAnchorInfo(user.getId(),3);
				}
			}
			break;

		case R.id.tv_gifts:
			if (checkLogin()) {
				StatisticsUtils.sendEvent("card_gift_click");
				// The notify is asynchronous, so the card may close before the room input handles
				// the gift; any liveMode other than 0 is sent as 1.
				ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
					@Override
					public void call() {
						ob.onSendGift(targetUser, liveMode == 0 ? 0 : 1);
					}
				});

				if (roomFragment != null) {
					roomFragment.setMaskVisibility(View.GONE);
				}
				FragmentControl.getInstance().closeFragment();
			}
			break;
		case R.id.tv_private_chat:
			if (checkLogin()) {
				String method = LoginManager.getRoomMgr().getCurrentSinger().getLiveMethod();
				// Private chat needs wealth level 3 or higher unless the live method is "4". A
				// non-numeric level parses as 0, e.g. "abc" is blocked.
				if (parseLevel(LoginManager.getUserInfoMgr().getLoginInfo().getRichlvl())<3 
						&& !"4".equals(method)) {
					Toast.makeText(getActivity().getApplicationContext(), "提示：你财富等级未达到3级，暂无私聊权限~", Toast.LENGTH_SHORT).show();
				} else{
					if (targetUser != null) {
						ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
							@Override
							public void call() {
								ob.onPrivateChat(targetUser);
							}
						});
						
						if (roomFragment != null) {
							roomFragment.setMaskVisibility(View.GONE);
						}
						FragmentControl.getInstance().closeFragment();
	                    // Closes the fans list too, so the chat input is not left under it.
	                    FragmentControl.getInstance().closeFragmentByName("FansFragment");
					}

				}
			}
			break;
		case R.id.tv_tohim:
			if(checkLogin()){
				ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
					@Override
					public void call() {
						ob.onTalkTo(targetUser);
					}
				});
				
				if (roomFragment != null) {
					roomFragment.setMaskVisibility(View.GONE);
				}
				FragmentControl.getInstance().closeFragment();
                // Same close sequence as private chat, after the talk-to request is queued.
                FragmentControl.getInstance().closeFragmentByName("FansFragment");
			}
			break;
		case R.id.tv_report:
			if (checkLogin()) {
				String userId = targetUserId;
				if (StringUtils.isNotEmpty(userId)) {
					// adminAction was set by updateAdminButtons; before that runs it keeps its
					// initial value 1, which means kick.
					if (adminAction == 3) {
						showReportDialog();
					} else if (adminAction == 2) {
						FragmentNavigator.openFeedback();
					} else {
						// Kicks only when the target is found in the cached user list; otherwise
						// the card closes with a toast.
						if (isUserInRoom()) {
							LoginManager.getUserInfoMgr().kickOutUser(userId, "1");
						} else {
							ToastUtils.show("该用户已不在房间");
							if (roomFragment != null) {
								roomFragment.setMaskVisibility(View.GONE);
							}
							FragmentControl.getInstance().closeFragment();
						}

					}
				}

			}
			break;
		case R.id.tv_report_management:
			// Clicks within 1000 ms of the last one are ignored. Both branches send adminState, as
			// "1" or "2", and the toggle happens only in onOpRoomAdminFinish.
			if (!CommonUiUtils.isDebounced(1000) && checkLogin()) {
				String userId = targetUserId;
				if (StringUtils.isNotEmpty(userId)) {
					if (adminState == STATE_APPOINT_ADMIN) {
						LoginManager.getUserInfoMgr().opRoomAdmin(userId,String.valueOf(adminState));
					} else if (adminState == STATE_REMOVE_ADMIN) {
						LoginManager.getUserInfoMgr().opRoomAdmin(userId,String.valueOf(adminState));
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the parsed level or 0 on failure, e.g. "7" gives 7 and "" or null give 0, since
	 * Integer.parseInt throws NumberFormatException for both.
	 */
	private int parseLevel(String level) {
		try {
			return Integer.parseInt(level);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private boolean checkLogin() {
		boolean flag = true;
		if (!LoginManager.getUserInfoMgr().isLogin()) {
			flag = false;
			LiveDialogs.showMainRootHint();
		}
		return flag;
	}

	// 檢驗本地用戶現在所在直播間和目標用戶是否在一個房間 可以目標用戶信息和用戶列表比較
	public boolean isUserInRoom() {
		boolean result = false;
		if (userList == null || userList.size() == 0) {
			userList = LoginManager.getRoomMgr().getAudienceList();
		}
		String userId;
		if (userList != null && userPageInfo != null) {
			userId = userPageInfo.getId();
		} else {
			return result;
		}
		for (UserInfo user : userList) {
			if (user != null) {
				String roomUserId = user.getId();
				if (StringUtils.isNotEmpty(roomUserId)&&StringUtils.isNotEmpty(userId)) {
					if (roomUserId.equals(userId)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Static and public, so every instance sees the room set by the latest refreshUserInfo.
	 */
	public static RoomInfo currentRoom = null;

	/**
	 * Called from initViews before any data arrives. When a current singer with a name exists and
	 * the card is not read-only, targetUser must be set, because its nickname is compared with the
	 * singer's name.
	 */
	public void updateButtonVisibility() {
		final Singer singer = LoginManager.getRoomMgr().getCurrentSinger();
		// 目标用户是当前主播时显示主播信息
		if (!readOnly && singer!= null && StringUtils.isNotEmpty(singer.getName()) 
				&& singer.getName().equals(targetUser.getNickname())) {
			//当前主播
			zhouxingLayout.setVisibility(View.VISIBLE);
			hairLayout.setVisibility(View.VISIBLE);
			homeNumberText.setVisibility(View.VISIBLE);
			worksLayout.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.v_line_four).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.tv_gifts).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.tv_personal).setVisibility(View.VISIBLE);
			wealthLevelView.setVisibility(View.VISIBLE);
		} else {
			//非当前主播
			rootView.findViewById(R.id.v_line_four).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.VISIBLE);
			hairLayout.setVisibility(View.GONE);
			homeNumberText.setVisibility(View.GONE);
			worksLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.tv_personal).setVisibility(View.VISIBLE);
			wealthLevelView.setVisibility(View.VISIBLE);

			// Read-only mode strips the profile link, bottom tab, report and admin controls, and
			// shows the follow hint instead.
			if (readOnly) {
				rootView.findViewById(R.id.tv_personal).setVisibility(View.GONE);
				rootView.findViewById(R.id.ll_bottom_tab).setVisibility(View.GONE);
				rootView.findViewById(R.id.tv_report).setVisibility(View.GONE);
				rootView.findViewById(R.id.tv_report_management).setVisibility(View.GONE);
				rootView.findViewById(R.id.ll_hint_follow).setVisibility(View.VISIBLE);
				wealthLevelView.setVisibility(View.GONE);
			}

		}
	
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed here: it hides the mask and closes the card instead of reaching the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (roomFragment != null) {
				roomFragment.setMaskVisibility(View.GONE);
			}
			FragmentControl.getInstance().closeFragment();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The OK button blocks the target unless it is the viewer's own id, and the result arrives in
	 * onBlockUserFinish; the cancel button opens feedback.
	 */
	public void showReportDialog() {
		FragmentActivity activity = getActivity();
		CommonDialog dialog = new CommonDialog(activity, -1);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessage("请选择对TA制裁"); 
		dialog.setOkButton("屏蔽", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = LoginManager.getUserInfoMgr().getCurrentUserId();
				if (StringUtils.isNotEmpty(targetUserId)
						&& StringUtils.isNotEmpty(id)
						&& targetUserId.equals(id)) {
					ToastUtils.show("亲,不可以拉黑自己哦！");
				} else {
					LoginManager.getUserInfoMgr().blockUser(targetUserId, "1");
				}
			}
		});
		dialog.setCancelButton("举报", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentNavigator.openFeedback();
			}
		});
		dialog.setCancelable(true);
		dialog.show();

	}

	void showNetworkError(int error) {
		// Only codes 1 and 4 show a toast; any other code is ignored.
		switch (error) {
		case 1:
			ToastUtils.show("网络异常，请求失败");
			break;
		case 4:
			ToastUtils.show("网络异常");
			break;
		}
	}

	/**
	 * Sets the visibility and labels of the report and manage buttons from the viewer's and the
	 * target's role codes, and sets adminAction and adminState to match.
	 */
	public void updateAdminButtons() {
		LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();
		userList = LoginManager.getRoomMgr().getRoleUserList();
		if (userPageInfo != null) {
			String targetUserId = userPageInfo.getId();
			String loginUserId = loginInfo.getId();

			// With no role list both admin buttons are hidden, whatever the viewer's role.
			if (userList == null || userList.size() == 0) {
				reportText.setVisibility(View.GONE);
				reportManagementText.setVisibility(View.GONE);
				return;
			}

			if (targetUserId == null || loginUserId == null) {
				return;
			}
			String roomUserId = null;
			String roomUserRole = null;
			int targetUserRoleCode = 21;
			// A null entry or null id ends the whole method at once, leaving the buttons as they
			// were.
			for (UserInfo userLinfo : userList) {
				if (userLinfo == null) {
					return;
				}
				if (userPageInfo == null) {
					return;
				}

				roomUserId = userLinfo.getId();
				if(roomUserId == null)
				{
					return;
				}

				if (roomUserId.equals(targetUserId)
						&& userLinfo.getRole() != null) { 
						// A role of "12" or "11" keeps that code and any other role becomes 21; a
						// target not in the list stays 21.
						if ("12".equals(userLinfo.getRole()) ) {
							targetUserRoleCode = 12;
						} else if ("11".equals(userLinfo.getRole())) {
							targetUserRoleCode = 11;
						} else {
							targetUserRoleCode = 21;
						}
					
				}

				if (roomUserId.equals(loginUserId)
						&& userLinfo.getRole() != null) {
					if ("12".equals(userLinfo.getRole()) ) {
						roleCode = 12;

					} else if ("11".equals(userLinfo.getRole())) {
						roleCode = 11;
					} else {
						roleCode = 21;
					}
				}

			}
			
			String method =  LoginManager.getRoomMgr().getCurrentSinger().getLiveMethod();
			roomUserRole = currentRoom != null ? currentRoom.getRole() : null;
			// For live method "3", a viewer who is the room's singer with room role "11" gets code
			// 11, and a target who is the singer is treated as 11.
			if(StringUtils.isNotEmpty(method) &&  currentRoom != null){
				if("3".equals(method)){
					UserInfo info = currentRoom.getSingerInfo();
					String loginId = null;
					if (info!=null) {
						loginId = info.getId();
					}
					if (StringUtils.isNotEmpty(loginId) && loginId.equals(loginUserId)
							&& "11".equals(roomUserRole)) {
						roleCode = 11;
					}
					if (StringUtils.isNotEmpty(loginId) && loginId.equals(targetUserId)) {
						targetUserRoleCode = 11;
					}
				}
			
			}

			// For example, viewer 11 and target 21 get "踢出" (kick) and "设置管理" (appoint manager),
			// with adminState set to appoint; viewer 21 and target 11 get only "举报" (report) with
			// adminAction 2.
			switch (roleCode) {
			case 12:
				if (targetUserRoleCode == 21) {
					reportText.setVisibility(View.VISIBLE);
					reportManagementText.setVisibility(View.GONE);
					reportText.setText("踢出");
					adminAction = 1;
				} else {
					reportText.setVisibility(View.GONE);
					reportManagementText.setVisibility(View.GONE);
				}
				if (targetUserRoleCode == 12) { 
					roleIconView.setVisibility(View.VISIBLE);
				} else {
					roleIconView.setVisibility(View.GONE);
				}
				break;
			case 11:
				if (targetUserRoleCode  == 12) {
					reportText.setVisibility(View.VISIBLE);
					reportManagementText.setVisibility(View.VISIBLE);
					reportText.setText("踢出");
					reportManagementText.setText("取消管理");
					adminAction = 1;
					adminState = STATE_REMOVE_ADMIN;
				} else if (targetUserRoleCode == 21) {
					reportText.setVisibility(View.VISIBLE);
					reportManagementText.setVisibility(View.VISIBLE);
					reportText.setText("踢出");
					reportManagementText.setText("设置管理");
					adminAction = 1;
					adminState = STATE_APPOINT_ADMIN;
				} else {
					reportText.setVisibility(View.GONE);
					reportManagementText.setVisibility(View.GONE);
				}
				if (targetUserRoleCode == 12) { 
					roleIconView.setVisibility(View.VISIBLE);
				} else {
					roleIconView.setVisibility(View.GONE);
				}
				break ;
				
			case 21: 
				if (targetUserRoleCode == 11) {
					reportText.setVisibility(View.VISIBLE);
					reportManagementText.setVisibility(View.GONE);
					reportText.setText("举报");
					adminAction = 2;
				} else {
					reportText.setVisibility(View.VISIBLE);
					reportManagementText.setVisibility(View.GONE);
					reportText.setText("举报/屏蔽");
					adminAction = 3;
				}
				if (targetUserRoleCode == 12) { 
					roleIconView.setVisibility(View.VISIBLE);
				} else {
					roleIconView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			// Viewing your own card hides both buttons, whatever the role switch chose.
			if (targetUserId != null && loginUserId != null) {
				if (targetUserId.equals(loginUserId)) {
					reportText.setVisibility(View.GONE);
					reportManagementText.setVisibility(View.GONE);
				}
			} else {
				reportText.setVisibility(View.GONE);
				reportManagementText.setVisibility(View.GONE);
			}
		}
	}


	
}
