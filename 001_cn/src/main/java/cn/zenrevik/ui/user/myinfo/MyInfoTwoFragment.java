/*
 * Builds and runs the logged-in user's personal-center screen. createContentView inflates the
 * layout, caches its views, binds clicks and sets up the calendar and title bar. In self mode it
 * then asks LoginManager for fresh user info. onCreate attaches four observers and onDestroy
 * detaches the same four. The user-info observer turns LoginInfo into userPageInfo and repaints
 * through refreshLoginView and fillUserInfo. The room observer delivers the gift map used to name
 * the mount, the avatar observer uploads a new picture off the main thread, and the sign observer
 * updates the title bar.
 */
package cn.zenrevik.ui.user.myinfo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.EventCallback;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.event.listener.EmptyCacheListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.SignInListener;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.TimeFormatter;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.account.UserInfoNotifier;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.myinfo.signview.CalendarView;
import cn.zenrevik.ui.user.setting.SettingFragment;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;

import java.io.File;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoTwoFragment extends BaseFragment implements View.OnClickListener,
		KwTipView.ButtonClickListener {

	/**
	 * Only when mode equals this value does createContentView show the login view and request user
	 * info, and the fans click only acts in this mode; the default of -1 loads nothing.
	 */
	public static final int MODE_SELF = 0;
	/**
	 * The four STATE_ values (0, 1, 2, 4) are the only cases showState's switch handles; any other
	 * value leaves every panel visible.
	 */
	private static final int STATE_NO_NETWORK = 1;
	public static final int REQUEST_CODE_PICK_IMAGE = 100;
	/**
	 * Static, so the value is shared by every instance; setImagePath writes the static field
	 * through the instance.
	 */
	public static File imageFile;
	public static String imagePath;

	/**
	 * setMode must be called before createContentView runs, because the self-mode check happens
	 * only there.
	 */
	private int mode = -1;
	private int tabIndex = -1;

	boolean autoLoad = false;
	boolean fromFavSinger = false;
	private static final int STATE_LOADING = 0;
	private static final int STATE_CONTENT = 2;
	private static final int STATE_ERROR = 4;
	/**
	 * Mirrors the online button: fillUserInfo sets it from onlinestatus when the invisibility row
	 * is shown, and each tap on it_on_line flips it.
	 */
	boolean isOnline = false;
	private KwTitleBar titleBar = null;
	private TextView contentTipText;
	private View loadingContentView = null; // 加载提示
	private TextView userIdText;
	private TextView userIdTextTwo;
	private TextView nicknameText;
	private ImageView userIconView;
	private ImageView singerStarView;
	private ImageView moneyView;
	private ImageView singerLevelView;
	private ImageView richLevelView;
	private ImageView anchorStarView;
	private TextView attentionText;
	private KwTipView tipView;
	private TextView singerLevelLeftText;
	private TextView favCountText;
	private LinearLayout fansLayout;
	private RelativeLayout accountBtnLayout;
	private ImageView singerCarView;
	private TextView signTypeText;
	private TextView rightSingerText;
	private ImageView vipFlagView;
	private Button onlineButton;
	private TextView myCoinText;
	private TextView myDrillText;
	private TextView anchorTypeText;
	private TextView fansText;
	private View rootView;

	private List<String> stringList = new ArrayList<String>();
	ProgressDialog progressDialog = null;
	CommonDialog pictureDialog = null;

	/**
	 * Stays null until onGetMyInfoFinish succeeds; while null, refreshLoginView shows the loading
	 * state instead of calling fillUserInfo.
	 */
	public UserPageInfo userPageInfo; // 用户信息
	public UserPageInfo secondUserPageInfo;

	public byte[] imageBytes;
	private ImageLoader imageLoader;
	private DisplayOptions imageOptions;
	private MainActivity mainActivity;
	private CalendarView calendarView;
	TimeFormatter utilsHelper = new TimeFormatter();

	ArrayList<DefendInfo> defendList = null;

	/**
	 * The instance starts with mode -1, so the caller must use setMode(MODE_SELF) for the screen
	 * to load the user.
	 */
	public static MyInfoTwoFragment newInstance() {
		return new MyInfoTwoFragment();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each attach here is matched by a detach of the same observer in onDestroy, so callbacks
		// stop once the fragment is destroyed.
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.attach(ObserverType.OBSERVER_ROOM, giftObserver);
		ObserverManager.attach(ObserverType.OBSERVER_USERPIC, userPicObserver);
		ObserverManager.attach(ObserverType.OBSERVER_SIGN, signObserver);

		super.onCreate(savedInstanceState);
	}

	private ScrollView scrollView;

	/**
	 * rootView must already be inflated and the fields found, since each one is used here
	 * without a check.
	 */
	private void bindClickListeners() {
		attentionText.setOnClickListener(this);
		contentTipText.setOnClickListener(this);
		accountBtnLayout.setOnClickListener(this);
		tipView.setOnButtonClickListener(this);
		// These ids are looked up on every call rather than cached, and all of them dispatch to
		// the onClick switch by view id.
		rootView.findViewById(R.id.my_prop_rl).setOnClickListener(this);
		rootView.findViewById(R.id.rel_sign_calender).setOnClickListener(
				this);
		fansLayout.setOnClickListener(this);
		vipFlagView.setOnClickListener(this);
		rootView.findViewById(R.id.it_on_line).setOnClickListener(this);
		rootView.findViewById(R.id.rl_my_singer).setOnClickListener(this);
		rootView.findViewById(R.id.my_watch_tab).setOnClickListener(this);
		rootView.findViewById(R.id.ray_information).setOnClickListener(this);
		rootView.findViewById(R.id.my_drill_btn).setOnClickListener(this);
		rootView.findViewById(R.id.rel_steting_calender).setOnClickListener(
				this);
		rootView.findViewById(R.id.tv_myif_login).setOnClickListener(this);
		rootView.findViewById(R.id.rel_anchor).setOnClickListener(this);
		rootView.findViewById(R.id.rel_works).setOnClickListener(this);
		rootView.findViewById(R.id.audio_live_rl).setOnClickListener(this);
	}

	private void fillUserInfo() {
		// With no page info the whole method does nothing and the views keep whatever they last
		// showed.
		if (userPageInfo != null) {

			// When a picture URL exists it loads with the default user icon as placeholder.
			// Afterwards imageOptions is reassigned to a show_lib_default default.
			if (userPageInfo.getPic() != null
					&& !"".equals(userPageInfo.getPic())) {
				imageOptions = DisplayOptions
						.withDefaultImage(R.drawable.menu_user_default_icon);
				if (imageLoader == null) {
					imageLoader = new ImageLoader(getActivity());
				}
				imageLoader.displayImage(userPageInfo.getPic(), userIconView,
						imageOptions);
				imageOptions = DisplayOptions.withDefaultImage(R.drawable.show_lib_default);
			} else {
				userIconView.setImageDrawable(getActivity()
						.getResources().getDrawable(
								R.drawable.menu_user_default_icon));
			}

			String status = userPageInfo.getStatus();

			// 状态为2或3时显示粉丝数
			if (status != null && ("2".equals(status) || "3".equals(status))) {
				rootView.findViewById(R.id.userinfo_ray_fans).setVisibility(
						View.VISIBLE);
			}

			// 设置粉丝
			String fans = userPageInfo.getFans();
			// An empty fan count leaves the previous text rather than clearing it.
			if (!TextUtils.isEmpty(fans)) {
				fansText.setText(fans);
			}

			String nickName = userPageInfo.getNickname();
			// Falls back to the account name when the nickname is null or empty.
			if (TextUtils.isEmpty(nickName)) {
				nickName = userPageInfo.getName();
			}
			// 设置昵称
			nicknameText.setText(nickName);

			String uid = userPageInfo.getId();
			// 设置ID
			if (!TextUtils.isEmpty(uid)) {
				userIdText.setText("ID:" + uid);
				userIdTextTwo.setText("ID:" + uid);
			}
			// 设置余额
			if (!TextUtils.isEmpty(userPageInfo.getCoin())) {
				String coinStr = "星币:" + userPageInfo.getCoin();
				myCoinText.setText(coinStr);
			} else {
				myCoinText.setText("星币:0");
			}
			// 设置钻石余额
			if (!TextUtils.isEmpty(userPageInfo.getShell())) {
				String shellStr = "星钻:" + userPageInfo.getShell();
				myDrillText.setText(shellStr);
			} else {
				myDrillText.setText("星钻:0");
			}
			String coinsum = userPageInfo.getFav();
			if (!TextUtils.isEmpty(coinsum)) {
				favCountText.setText(coinsum);
			}

			String id = userPageInfo.getCar();
			// A car id of "0" hides the mount image and shows the no-mount label. The URL is still
			// built from the id and loaded, and the name lookup below still runs; only an empty id
			// skips all of that.
			if (!TextUtils.isEmpty(id)) {
				if ("0".equals(id)) {
					singerCarView.setVisibility(View.GONE);
					rightSingerText.setText("未坐骑");
				} else {
					singerCarView.setVisibility(View.VISIBLE);
				}
				// 设置坐骑图片
				imageOptions = DisplayOptions
						.withDefaultImage(R.drawable.menu_user_default_icon);
				if (imageLoader == null) {
					imageLoader = new ImageLoader(getActivity());
				}
				String singerCarUrl = "http://img.example/live/vip/gid_"
						+ id + "_car.jpg";

				imageLoader.displayImage(singerCarUrl, singerCarView,
						imageOptions);
				imageOptions = DisplayOptions.withDefaultImage(R.drawable.show_lib_default);

				// 设置坐骑名称
				if (LoginManager.getRoomMgr().getGiftMap() == null) {
					LoginManager.getRoomMgr().loadGiftList(false);
				} else {
					showCarName(LoginManager.getRoomMgr().getGiftMap());
				}

			} else {
				singerCarView.setVisibility(View.GONE);
				rightSingerText.setText("未坐骑");
			}

			// 设置隐身
			String identity = userPageInfo.getIdentity();
			// identity is a bit set. Bits 4, 8 or 16 show the invisibility toggle, and the VIP
			// badge uses the highest of 16, 8, 4, 2 present. For example "12" (8|4) shows the
			// toggle and loads "my_vip_8", while "2" shows no toggle and loads "my_vip_2". A
			// non-numeric identity skips both and leaves the badge unchanged.
			if (identity != null) {
				if (StringUtils.isNumeric(identity)) {
					if ((Integer.parseInt(identity) & 4) == 4
							|| (Integer.parseInt(identity) & 8) == 8
							|| (Integer.parseInt(identity) & 16) == 16) {
						rootView.findViewById(R.id.rl_myinfo_user_invisible)
								.setVisibility(View.VISIBLE);
						// An onlinestatus of "0" means invisible; null or any other value is
						// treated as online.
						if (userPageInfo.getOnlinestatus() != null
								&& userPageInfo.getOnlinestatus().equals("0")) {
							isOnline = false;
							onlineButton
									.setBackgroundResource(R.drawable.wdzh_yinshen_off);
						} else {
							onlineButton
									.setBackgroundResource(R.drawable.wdzh_zaixian_on);
							isOnline = true;
						}

					}
					// 设置vip标识
					if ((Integer.parseInt(identity) & 2) == 2
							|| (Integer.parseInt(identity) & 4) == 4
							|| (Integer.parseInt(identity) & 8) == 8
							|| (Integer.parseInt(identity) & 16) == 16) {
						int vip = -1;
						if ((Integer.parseInt(identity) & 16) == 16) {
							vip = 16;
						} else if ((Integer.parseInt(identity) & 8) == 8) {
							vip = 8;
						} else if ((Integer.parseInt(identity) & 4) == 4) {
							vip = 4;
						} else if ((Integer.parseInt(identity) & 2) == 2) {
							vip = 2;
						}
						int resId = EmojiManager.getResId("my_vip_"
								+ vip, MainActivity.getInstance(), ResourceIds.LevelDrawableRes.class);
						// A non-positive id from EmojiManager means no drawable was found, and the
						// badge keeps its current image.
						if (resId > 0) {
							Drawable drawable = MainActivity.getInstance()
									.getResources().getDrawable(resId);
							if (drawable != null) {
								vipFlagView.setImageDrawable(drawable);
							}
						}
					} else {
						vipFlagView
								.setImageDrawable(getActivity().getResources()
										.getDrawable(R.drawable.my_vip_no));
					}

				}
			}

			// 设置是否为主播
			String statusAnchor = userPageInfo.getStatus();

			// Status "2" marks an existing anchor, so the apply row is made unclickable. Every
			// other status, including empty, re-enables it.
			if (!TextUtils.isEmpty(userPageInfo.getStatus()) && "2".equals(statusAnchor)) {
				anchorTypeText.setText("已是主播");
				rootView.findViewById(R.id.rel_anchor).setClickable(false);
			} else {
				rootView.findViewById(R.id.rel_anchor).setClickable(true);
				anchorTypeText.setText("前去申请");
			}
			int singerlvl = 0;
			int singerupleft = 0;
			int richlvl = 0;
			// One try covers all parses, so the first bad field stops the rest. For example, if
			// singerupleft is "abc", singerlvl keeps its parsed value while singerupleft and
			// richlvl stay 0. The richupleft and pointlvl results are discarded and only affect
			// where parsing stops.
			try {
				singerlvl = Integer.parseInt(userPageInfo.getSingerlvl());
				singerupleft = Integer.parseInt(userPageInfo.getSingerupleft());
				richlvl = Integer.parseInt(userPageInfo.getRichlvl());
				Integer.parseInt(userPageInfo.getRichupleft());

				Integer.parseInt(userPageInfo.getPointlvl());
			} catch (Throwable e) {

			}
			// 主播等级
			int singerlvlResId = EmojiManager.getResId("g"
					+ singerlvl, MainActivity.getInstance(), ResourceIds.LevelDrawableRes.class);
			if (singerlvlResId > 0) {
				Drawable drawable = MainActivity.getInstance()
						.getResources().getDrawable(singerlvlResId);

				if (drawable != null) {
					singerLevelView.setImageDrawable(drawable);
					anchorStarView.setImageDrawable(drawable);
				}
			}

			singerLevelLeftText.setText("还差" + singerupleft + "经验升级");

			// 富豪等级
			int richlvlResId = EmojiManager.getResId("fw" + richlvl, MainActivity
					.getInstance(), ResourceIds.LevelDrawableRes.class);

			if (richlvlResId > 0) {

				Drawable drawable = MainActivity.getInstance()
						.getResources().getDrawable(richlvlResId);

				if (drawable != null) {
					richLevelView.setImageDrawable(drawable);
				}
			}
			//签到提示
			calendarView.computeDayNumbers();
            int dayIndex = getCurrentDayIndex();
			if(titleBar != null) {
				if (calendarView.isBitSet(Long.parseLong(userPageInfo.getSignInfo()
						.getCurmap()), calendarView.dayNumbers[dayIndex] - 1))
					titleBar.setRightText("已签到");
				else
					titleBar.setRightText("未签到");
			}
			// This lookup runs whether or not a car id was set, so a gift map that arrives later
			// still goes through showCarName.
			if (LoginManager.getRoomMgr().getGiftMap() == null) {
				LoginManager.getRoomMgr().loadGiftList(false);
			} else {
				showCarName(LoginManager.getRoomMgr().getGiftMap());
			}

		}

	}

	/**
	 * When logged out it shows the login panel and resets the balance and anchor labels. When
	 * logged in it first shows content, then switches to loading if no page info exists yet, or
	 * fills the views.
	 */
	public void refreshLoginView() {
		if (!LoginManager.getUserInfoMgr().isLogin()) {
			rootView.findViewById(R.id.ll_myinf_login).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_myinf_my).setVisibility(View.GONE);
			singerCarView.setVisibility(View.GONE);
			myCoinText.setText("星币");
			myDrillText.setText("星钻");
			anchorTypeText.setText("");
			anchorTypeText.setText("");
			rootView.findViewById(R.id.rl_myinfo_user_invisible).setVisibility(View.GONE);

		} else {
			singerCarView.setVisibility(View.VISIBLE);
			showState(STATE_CONTENT);
			rootView.findViewById(R.id.ll_myinf_login).setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_myinf_my).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.iv_photo_flag).setVisibility(View.VISIBLE);
			anchorStarView.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(
					View.INVISIBLE);
			if (userPageInfo == null) {
				// The loading state lasts until userInfoObserver receives the result and calls
				// this method again with userPageInfo set.
				showState(STATE_LOADING);
			} else {
				fillUserInfo();
			}
		}
	}

	/**
	 * The right text starts as "签到" and is later replaced by fillUserInfo or signObserver. Tapping
	 * it opens login when logged out, otherwise the sign page.
	 */
	private void initTitleBar() {
		titleBar = (KwTitleBar) rootView.findViewById(R.id.lay_header);
		titleBar.hideBackBtn();
		titleBar.setMainTitle("个人中心").setRightText("签到")
				.setRightListener(new KwTitleBar.OnRightClickListener() {
					@Override
					public void onRightClick() {
						if (!LoginManager.getUserInfoMgr().isLogin()) {
							FragmentNavigator.openLogin(false);
						} else {
							FragmentNavigator.openSign();
						}
					}
				});
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// createContentView ignores the data and realDatas arguments, so null is passed for both.
		View contentView = createContentView(getInflater(), null, null);
		showContentView(contentView);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object data,
									 List realDatas) {
		 // Order matters here. All views are found before bindClickListeners uses them.
		 // calendarView and titleBar are created before refreshLoginView, because fillUserInfo
		 // reads calendarView without a null check and only sets sign text on a non-null titleBar.
		 mainActivity = MainActivity.getInstance();
		rootView = inflater.inflate(R.layout.myinfo_anchor_xc_two, null,
				false);
		rootView.setClickable(true);
		contentTipText = (TextView) rootView.findViewById(R.id.tv_content_tip);
		userIdText = (TextView) rootView.findViewById(R.id.userinfo_user_id);
		userIdTextTwo = (TextView) rootView
				.findViewById(R.id.userinfo_user_id_two);
		nicknameText = (TextView) rootView
				.findViewById(R.id.userinfo_user_nickname);
		userIconView = (ImageView) rootView.findViewById(R.id.userinfo_user_icon);
		singerStarView = (ImageView) rootView.findViewById(R.id.iv_zhubo_xing);
		moneyView = (ImageView) rootView.findViewById(R.id.iv_zhubo_money);
		singerLevelView = (ImageView) rootView
				.findViewById(R.id.userinfo_singerlvl_right);
		richLevelView = (ImageView) rootView
				.findViewById(R.id.userinfo_richlvl_right);
		attentionText = (TextView) rootView
				.findViewById(R.id.userinfo_user_attention);
		tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
		anchorStarView = (ImageView) rootView
				.findViewById(R.id.iv_zhubo_xing_anchor);
		singerLevelLeftText = (TextView) rootView
				.findViewById(R.id.userinfo_singerlvl_left);
		favCountText = (TextView) rootView.findViewById(R.id.send_coin_tv);
		fansLayout = (LinearLayout) rootView.findViewById(R.id.userinfo_ray_fans);
		singerCarView = (ImageView) rootView.findViewById(R.id.iv_my_singer);
		signTypeText = (TextView) rootView.findViewById(R.id.tv_sign_type);
		rightSingerText = (TextView) rootView
				.findViewById(R.id.tv_right_singer);
		vipFlagView = (ImageView) rootView.findViewById(R.id.iv_photo_flag);
		onlineButton = (Button) rootView.findViewById(R.id.it_on_line);
		myCoinText = (TextView) rootView.findViewById(R.id.tv_my_coin);
		myDrillText = (TextView) rootView.findViewById(R.id.tv_my_drill);
		anchorTypeText = (TextView) rootView
				.findViewById(R.id.tv_anchor_type);
		loadingContentView = rootView
				.findViewById(R.id.myinfo_loading_content);
		fansText = (TextView) rootView.findViewById(R.id.fans_tv);
		accountBtnLayout = (RelativeLayout) rootView
				.findViewById(R.id.my_account_btn);

		// loadingBar is configured only when the loading container exists; showState still uses
		// loadingContentView without a check.
		if (loadingContentView != null) {
			loadingBar = (ProgressBar) rootView
					.findViewById(R.id.player_loading);
			loadingBar.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.loading));
			loadingBar.setIndeterminate(true);
		}

		scrollView = (ScrollView) rootView
				.findViewById(R.id.myinfo_scroll);

		// Base display options are 60x60, rounded and center-cropped with show_lib_default as
		// placeholder.
		imageOptions = DisplayOptions.withDefaultImage(R.drawable.show_lib_default);
		imageOptions.width = 60;
		imageOptions.height = 60;
		imageOptions.rounded = true;
		imageOptions.scaleType = ImageView.ScaleType.CENTER_CROP;

		bindClickListeners();
		calendarView = new CalendarView(getActivity());
		initCalendar();
		initTitleBar();
		// In self mode the view is painted from current state first. The refresh result arrives
		// later through userInfoObserver.onGetMyInfoFinish.
		if (mode == MODE_SELF) {
			refreshLoginView();
			LoginManager.getUserInfoMgr().refreshUserInfo();
			LoginManager.getUserInfoMgr().checkNewMessage();
		}
		return rootView;
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	public void onDestroy() {
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.detach(ObserverType.OBSERVER_ROOM, giftObserver);
		ObserverManager.detach(ObserverType.OBSERVER_USERPIC, userPicObserver);
		ObserverManager.detach(ObserverType.OBSERVER_SIGN, signObserver);
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// Dispatches by view id. Most entries send a logged-out user to login, and some first show
		// a toast when there is no network.
		switch (v.getId()) {
			case R.id.tv_content_tip:// 登陆
				if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				}
				break;
			// When opened from a favourite singer, the close passes a "favSinger" extra so the
			// receiving screen can tell where it came from.
			case R.id.lay_header: // 关闭
				if (fromFavSinger) {
					Map<String, String> extras = new HashMap<String, String>();
					extras.put("favSinger", "favSinger");
					FragmentControl.getInstance()
							.closeFragment(Boolean.valueOf(true), extras);
				} else {
					FragmentControl.getInstance().closeCurrentFragment();
				}
				break;
			case R.id.my_prop_rl: // 商城
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.show("没有联网，暂时不能使用哦");
				} else if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					StatisticsUtils.onEvent("personal_mall_click");
					FragmentNavigator.openWebMall();
				}
				break;

			// The button and isOnline flip immediately, before the server answers. The result
			// toast and the cached status update come from onSetOnlineStatusFinish.
			case R.id.it_on_line: // 隐身
				if (isOnline) {
					LoginManager.getUserInfoMgr()
							.setOnlineStatus(false);
					onlineButton.setBackgroundResource(R.drawable.wdzh_yinshen_off);
					isOnline = false;
				} else if (!isOnline) {
					LoginManager.getUserInfoMgr()
							.setOnlineStatus(true);
					onlineButton.setBackgroundResource(R.drawable.wdzh_zaixian_on);
					isOnline = true;
				}
				break;
			case R.id.iv_photo_flag: // 商城
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.show("没有联网，暂时不能使用哦");
				} else if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					FragmentNavigator.openWebMall();
				}
				break;
			case R.id.ray_information: // 个人资料
				if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					FragmentNavigator.openMyInfoPage();
					StatisticsUtils.onEvent("personal_information_click");
				}
				break;
			// Only active in self mode; for other modes a tap does nothing.
			case R.id.userinfo_ray_fans:// 粉丝
				if (mode == MODE_SELF) {
					if (!NetworkStateUtil.isAvailable()) {
						ToastUtils.show("没有联网，暂时不能使用哦");
					} else if (!LoginManager.getUserInfoMgr().isLogin()) {
						FragmentNavigator.openLogin(false);
					} else {
						FragmentNavigator.openMyFans();
					}
				}
				break;
			case R.id.my_account_btn:// 财富
				if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					FragmentNavigator.openPayDetail(1);
				}
				break;
			case R.id.tv_myif_login:// 登陆
				FragmentNavigator.openLogin(false);
				break;
			case R.id.my_watch_tab:// 追星
				if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					FragmentNavigator.openFollowMain(0, -1, 0);
				}
				break;
			case R.id.my_drill_btn:// 充值中心
				if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					FragmentNavigator.openRechargeCenter();
				}
				break;
			case R.id.rel_works://我的作品
				if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					FragmentNavigator.openMyMvWorks();
					StatisticsUtils.onEvent("personal_works_click");
				}
				break;
			case R.id.rl_my_singer:// 我的坐骑
				if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					FragmentNavigator.openMount();
				}
				break;
			case R.id.rel_sign_calender://我的消息
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.show("没有联网，暂时不能使用哦");
				} else if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					StatisticsUtils.onEvent("personal_news_click");
					FragmentNavigator.openMyNews();
				}
				break;
			case R.id.rel_anchor:// 申请主播
				if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					FragmentNavigator.applyAsSinger();
					StatisticsUtils.onEvent("personal_apply_click");
				}
				break;

			case R.id.rel_steting_calender:// 设置
				if (!LoginManager.getUserInfoMgr().isLogin()) {
					FragmentNavigator.openLogin(false);
				} else {
					StatisticsUtils.onEvent("personal_set_click");
					FragmentNavigator.openSetting();
				}
				break;
			case R.id.audio_live_rl: //语音直播
				FragmentNavigator.openShowAudioCategory();
				break;
			default:
				break;
		}
	}

	/**
	 * The dialog is created once and reused. If construction throws, the field stays null and the
	 * message is not shown.
	 */
	protected final void showProgress(String msg) {
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(getActivity());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Cancels without clearing the field, so the next showProgress reuses the same dialog.
	 */
	protected final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private ProgressBar loadingBar;

	/**
	 * Every call first makes the tip, loading view, scroll view and tip text visible with the
	 * no-network tip content, then hides per state. LOADING leaves only the loading view, CONTENT
	 * only the scroll view, NO_NETWORK only the tip, and ERROR only the tip text.
	 */
	void showState(int state) {
		tipView.showTip();
		tipView.setTipImage(R.drawable.net_unavailable);
		tipView.setTopTextTip(R.string.net_unavailable);
		tipView.setTopButtonText(R.string.set_net_connection);
		loadingContentView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		contentTipText.setVisibility(View.VISIBLE);
		switch (state) {
			case STATE_LOADING:
				tipView.hideTip();
				scrollView.setVisibility(View.GONE);
				contentTipText.setVisibility(View.GONE);
				break;
			case STATE_CONTENT:
				tipView.hideTip();
				loadingContentView.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				contentTipText.setVisibility(View.GONE);
				break;

			case STATE_NO_NETWORK:
				loadingContentView.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				contentTipText.setVisibility(View.GONE);
				break;
			case STATE_ERROR:
				tipView.hideTip();
				loadingContentView.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				contentTipText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

	}

	/**
	 * Static and initialized once when the class loads, so its timestamped name is fixed for the
	 * life of the process; it sits at the external storage root.
	 */
	public static File captureFile = new File(
			Environment.getExternalStorageDirectory(), createPhotoFileName());

	@SuppressLint("SimpleDateFormat")
	private static String createPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Static and shared by all instances; setPendingPicName writes it through the instance.
	 */
	public static String pendingPicName = "";

	/**
	 * 上传头像 相册
	 */
	private void showPhotoPicker() {
		// The labels and listener arrays are parallel: index 0 (take photo) runs takePhotoListener
		// and index 1 (album) runs albumListener.
		pictureDialog = new CommonDialog(mainActivity);

		pictureDialog.setContentType(8);
		String[] params = {
				mainActivity
						.getString(R.string.alert_take_photo),
				mainActivity.getString(R.string.alert_photo_album) };
		View.OnClickListener[] r_listeners = { takePhotoListener,
				albumListener };

		pictureDialog.setCanceledOnTouchOutside(true);
		pictureDialog.setListItems(params, r_listeners);

		pictureDialog.show();
	}

	public void setPendingPicName(String pendingPicName) {
		this.pendingPicName = pendingPicName;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 打开系统摄像头
	 */
	View.OnClickListener takePhotoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Names the output file after the current milliseconds, places it in the temp picture
			// directory and stores the name under "pic_temp_mine_menu" in ConfigManager. The
			// camera and album both use REQUEST_CODE_PICK_IMAGE, so the result cannot be told
			// apart by request code.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String fileName = String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			Uri imageUri = Uri.fromFile(new File(RandomUtils.getDir(DirUtils.DIR_TEMP_PIC), fileName));
			ConfigManager.setString("", "pic_temp_mine_menu", fileName,
					false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			if (mainActivity != null) {
				mainActivity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			}

		}
	};
	/**
	 * 打开系统相册选择
	 */
	View.OnClickListener albumListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Asks for any image type from external media; the result returns to mainActivity
			// under the same request code as the camera.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			if (mainActivity != null) {
				mainActivity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			}
		}
	};


	@Override
	public void onTopButtonClick(View view) {
		// Only shows a toast when the network is unavailable; when online the tap does nothing.
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.show(MainActivity.getInstance()
					.getResources().getString(R.string.network_no_available));
		}
	}

	@Override
	public void onBottomButtonClick(View view) {

	}

	/**
	 * 用户头像观察者
	 */
	EmptyCacheListener userPicObserver = new EmptyCacheListener() {

		@Override
		public void onUserPicReady(boolean isSuccess, final Bitmap bitmap) {
			if (isSuccess) {
				loadingContentView.setVisibility(View.VISIBLE);
				ThreadUtils.runInBackground(new EventCallback() {
					@Override
					public void call() {
                        String uid = "0";
                        if(userPageInfo != null){
                            uid = userPageInfo.getUid();
                        }
						String respStr = HttpRequest.uploadBitmap(
								UrlManager.getUploadPicUrl(uid), bitmap);
						if (!"-1".equals(respStr)) {
							try {
								final JSONObject json = new JSONObject(
										respStr);
								final String stat = json.optString(
										"stat", "");
								final String pic = json.optString(
										"pic", "");
								if ("200".equals(stat)) {
									ObserverManager
											.runOnMainThread(new EventCallback() {
												@Override
												public void call() {
													LoginManager
															.getUserInfoMgr()
															.updateUserPic(bitmap,
																	pic);
												}
											});
								} else {
									ToastUtils.show("网络异常，请稍后重试！");
									UserInfoNotifier
											.notifyAvatarUpload(false,
													(Bitmap) null,
													(String) null,
													(String) null);
								}
							} catch (JSONException e) {
								// An unparsable reply is logged and reported as a failed upload.
								e.printStackTrace();
								ToastUtils.show("网络异常，请稍后重试！");
								UserInfoNotifier.notifyAvatarUpload(false,
										(Bitmap) null, (String) null,
										(String) null);
							}
						} else {
							ToastUtils.show("网络异常，请稍后重试！");
							UserInfoNotifier.notifyAvatarUpload(false,
									(Bitmap) null, (String) null,
									(String) null);
						}
					}
				});
			}
		}
	};

	/**
	 * The dialog cannot be dismissed by back or an outside tap; its OK button has no listener
	 * beyond closing.
	 */
	public void showAuditingDialog() {
		MainActivity activity = MainActivity.getInstance();
		CommonDialog dialog = new CommonDialog(activity, -1);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessageRes(R.string.myinfo_image_head_auditing);
		dialog.setOkBtn(R.string.myinfo_image_head_auditing_yes, null);
		dialog.setCancelable(false);
		dialog.show();
	}

	/********************************************** 日历签到 *************************************************/
	public int getCurrentDayIndex() {

		calendarView.calendar.setTime(calendarView.currentDate);
		String currentMonth = "" + calendarView.calendar.get(Calendar.YEAR)
				+ calendarView.calendar.get(Calendar.MONTH);

		calendarView.calendar.setTime(calendarView.today);
		String todayMonthStr = "" + calendarView.calendar.get(Calendar.YEAR)
				+ calendarView.calendar.get(Calendar.MONTH);

		if (currentMonth.equals(todayMonthStr)) {
			return calendarView.calendar.get(Calendar.DAY_OF_MONTH)
					+ calendarView.firstWeekOffset - 1;
		}

		return -1;
	}

	/**
	 * Seeds the calendar with a fixed date parsed from a literal; a ParseException is only logged.
	 */
	public void initCalendar() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = sdf.parse("2015-01-01");
			calendarView.setCalendarData(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the map through regardless of result or failure flags; showCarName handles a null or
	 * empty map.
	 */
	LiveRoomAdapter giftObserver = new LiveRoomAdapter() {
		@Override
		public void onRoomGiftMap(
				LiveConstants.LoadResult result,
				HashMap<Integer, ArrayList<GifInfo>> giftMap,
				Gift[] glist, ArrayList<String> carList,
				boolean isEmpty, boolean isFailed) {
			showCarName(giftMap);
		}
	};

	/**
	 * Scans every gift list for an entry whose id, as a string, equals the user's car id. The
	 * first match sets its name when the name is non-null and returns. For example car "12"
	 * matches a gift with id 12. No match, or null userPageInfo, leaves the text unchanged.
	 */
	public void showCarName(HashMap<Integer, ArrayList<GifInfo>> giftMap) {
		if (giftMap != null && giftMap.size() != 0) {
			Object[] keys = giftMap.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				if (giftMap.get(keys[i]) != null) {
					List<GifInfo> giftList = giftMap.get(keys[i]);
					for (int j = 0; j < giftList.size(); j++) {
						GifInfo info = giftList.get(j);
						if (userPageInfo != null && info != null &&
								("" + info.getId()).equals(userPageInfo.getCar())) {
							if (info.getName() != null)
								rightSingerText.setText(info.getName());
							return;
						}
					}
				}
			}
		}
	}

	EmptyUserListener userInfoObserver = new EmptyUserListener() {

		@Override
		public void onGetMyInfoFinish(final boolean isSuccess, LoginInfo mloginInfo,
					  String msg) {
			// Content is shown first on every result, and the failure branches below override it.
			showState(STATE_CONTENT);
			if (isSuccess) {


				// Sets App.sDebug to false only when both coin values are numeric and the new one
				// is larger, for example old "10" and new "25".
				if (userPageInfo != null && mloginInfo != null && StringUtils.isNumeric(userPageInfo.getCoin()) && StringUtils.isNumeric(mloginInfo.getCoin()) && Integer.parseInt(userPageInfo.getCoin()) < Integer.parseInt(mloginInfo.getCoin())) {
					App.sDebug = false;
				}
				// The previous page info is replaced entirely, and refreshLoginView then fills the
				// views from it.
				userPageInfo = UserPageInfo
						.LoginInfoToUserPageInfo(mloginInfo);
				refreshLoginView();
				fillUserInfo();

			} else {
				// Offline failures show the no-network tip. Online failures open login and show
				// the error text, but only when the view exists.
				if (!NetworkStateUtil.isAvailable()) {

					showState(STATE_NO_NETWORK);
				} else {
					FragmentNavigator.openLogin(false);
					if(contentTipText != null) {
						contentTipText.setText("网络加载错误!");
						showState(STATE_ERROR);
					}
				}
			}
		}

		@Override
		public void onLogoutFinish(boolean isSuccess,
					  LoginInfo loginInfo) {
			// After logout the login panel comes back, because refreshLoginView sees no login.
			// FragmentControl is asked to close fragments matching the SettingFragment class name.
			dismissProgress();
			refreshLoginView();
			FragmentControl.getInstance().closeFragmentInclude(
					SettingFragment.class.getSimpleName());
		}


		@Override
		public void onSetOnlineStatusFinish(boolean isSuccess, int type, String msg) {
			dismissProgress();
			if (isSuccess) {
				if (type == 0) {
					ToastUtils.show("您当前是隐身状态");
				} else {
					ToastUtils.show("您当前是在线状态");
				}
				LoginInfo newInfo = LoginManager.getUserInfoMgr().getLoginInfo();
				newInfo.setOnlinestatus(type + "");
			}
		}

		@Override
		public void onNoticeCountResult(boolean isSuccess, boolean haveNew,
					  String msg) {
			// A failed check leaves the label unchanged; success sets or clears the unread label.
			if (isSuccess) {
				if (haveNew) {
					signTypeText.setText("未读消息");
				} else {
					signTypeText.setText("");
				}
			}
		}

		@Override
		public void onAllNoticeReadResult(boolean isSuccess, boolean haveNew,
					  String msg) {
			// The label is cleared only when the call succeeds and haveNew is true.
			if (isSuccess && haveNew) {
				signTypeText.setText("");
			}
		}

		@Override
		public void onModifyNicknameFinish(boolean isSuccess, String nickname, String msg) {
			if (isSuccess) {
				// The decoded nickname is written to the page info, the cached login info and the
				// label, each decoding the raw value separately.
				userPageInfo.setNickname(URLDecoder.decode(nickname));
				LoginManager.getUserInfoMgr().getLoginInfo()
						.setNickName(URLDecoder.decode(nickname));
				nicknameText.setText(URLDecoder.decode(nickname));
			}
		}

		@Override
		public void onModifyPicFinish(boolean isSuccess, String url, String msg) {
			// A successful change does not update the view directly; it starts a refresh whose
			// result repaints through onGetMyInfoFinish.
			if (isSuccess) {
				LoginManager.getUserInfoMgr().refreshUserInfo();
			}
		}

	};

	// 签到观察者
	private SignInListener signObserver = new SignInListener() {
		@Override
		public void onSignIn(LiveConstants.LoadResult loadResult,
					  SignInfo signInfo, int type, int signStatus) {
			// Only a successful load with signStatus 1 changes the text. Other results never
			// switch it back to unsigned.
			if (LiveConstants.LoadResult.SUCCESS == loadResult) {
				if(titleBar != null && signStatus==1) {
					titleBar.setRightText("已签到");
				}
			}
		}
	};
}
