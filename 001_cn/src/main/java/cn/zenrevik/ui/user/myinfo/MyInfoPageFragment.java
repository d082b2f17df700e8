/*
 * Shows and edits the logged-in user's profile: avatar, nickname, gender, login name, id, and two
 * level rows, each with current and next level icons and a progress bar. createContentView
 * inflates the layout, binds the views, and then either shows the empty state or fills the fields
 * from the loginInfo snapshot through refreshUserInfo. Two observers are attached in onCreate and
 * detached in onDestroy, and they carry results back to the page: userPicObserver uploads a chosen
 * avatar bitmap on a worker thread, and userInfoObserver reacts to finished info loads, nickname
 * changes, avatar uploads and gender changes. showState switches which of the tip view, loading
 * view, scroll content and tip text are visible. The avatar and gender rows open CommonDialog
 * menus whose listeners start camera or gallery activities or call LoginManager.changeGender.
 */
package cn.zenrevik.ui.user.myinfo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.EmptyCacheListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.account.LevelUtils;
import cn.zenrevik.mod.account.UserInfoNotifier;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.PageJumper;
import cn.zenrevik.ui.view.MyProgress;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户个人信息页
 */
public class MyInfoPageFragment extends BaseFragment implements
		View.OnClickListener, KwTipView.ButtonClickListener {

	KwTitleBar titleBar = null;
	/**
	 * Made visible while an avatar upload runs and by showState's base layout, and hidden again in
	 * onAvatarUpload.
	 */
	View loadingView = null;

	/**
	 * Codes passed to showState. Any other value keeps the base layout showState sets up first,
	 * with the tip shown and every part visible.
	 */
	private static final int STATE_EMPTY = 0;
	private static final int STATE_NO_NETWORK = 1;

	private static final int STATE_CONTENT = 2;
	private static final int STATE_TIP = 4;
	/**
	 * Created lazily by showProgress and then reused for later messages.
	 */
	ProgressDialog progressDialog = null;
	private ImageView headIcon;
	private TextView tvName;
	private TextView tvSex;
	/** 显示用户登录名 */
	private TextView tvUser;
	/** 用户登录名布局 */
	private RelativeLayout accountLayout;
	private TextView tvId;

	private MyProgress singerLevelProgress;
	private MyProgress starProgress;
	private ImageView starOne;
	private ImageView starTwo;
	private ImageView singerLevelOne;
	private ImageView singerLevelTwo;

	/**
	 * The user data that refreshUserInfo draws. It is replaced in onGetMyInfoFinish and also read
	 * for the upload URL and the title bar's right button.
	 */
	private LoginInfo loginInfo;

	/**
	 * Built in createContentView, then rebuilt around each avatar load in refreshUserInfo.
	 */
	private DisplayOptions imageOptions;
	/**
	 * Created on the first avatar load and reused afterwards.
	 */
	private ImageLoader imageLoader;
	/**
	 * Request code shared by the camera and gallery intents. Both are started on the activity, so
	 * Android delivers their results to the activity's onActivityResult, not to this fragment.
	 */
	public static final int REQUEST_IMAGE = 100;
	/**
	 * Set in createContentView. The photo and gender dialogs and the intent launches all depend on
	 * it being set first.
	 */
	private MainActivity activity;
	private View rootView;
	private KwTipView tipView;
	private TextView tipText;

	private ScrollView scrollView;
	private ProgressBar loadingProgress;

	/**
	 * Kept in a field so that onAvatarUpload can dismiss the menu once the new avatar is in place.
	 */
	CommonDialog photoDialog = null;

	public static MyInfoPageFragment newInstance() {
		MyInfoPageFragment pager = new MyInfoPageFragment();
		// This is a snapshot of the logged-in user at creation time. If it is null,
		// createContentView shows STATE_EMPTY until onGetMyInfoFinish supplies data.
		pager.loginInfo = LoginManager.getInstance().getUserInfo();
		return pager;
	}

	/**
	 * Receives the bitmap the user chose. Nothing happens unless isSuccess is true, and the
	 * network upload runs off the calling thread because it blocks.
	 */
	EmptyCacheListener userPicObserver = new EmptyCacheListener() {

		@Override
		public void onUserPicSelected(final boolean isSuccess, final Bitmap bitmap) {
			if (isSuccess) {
				// Hidden again in onAvatarUpload, on both success and failure.
				loadingView.setVisibility(View.VISIBLE);
				ThreadUtils.runInThread(new ObserverManager.EventCallback() {

					@Override
					public void call() {
						// The upload URL is keyed by the user's id, or by "0" when no snapshot
						// exists.
						String url = UrlManager
								.getUploadStreamUrl(loginInfo != null ? loginInfo
										.getId() : "0");
						String json = HttpRequest.uploadBitmap(url, bitmap);

						// A reply of "-1" and a stat other than "200" both take the failure path.
						// That path shows a toast and posts a failed avatar upload, so
						// onAvatarUpload still runs and hides the loading view. A reply that is
						// not valid JSON prints the stack trace and takes the same failure path.
						if (!"-1".equals(json)) {
							try {
								JSONObject jobj = new JSONObject(json);
								String sta = jobj.optString("stat", "");
								final String path = jobj.optString("pic", "");
								if ("200".equals(sta)) {
									// On stat "200", LoginManager's stored picture is updated with
									// the server's pic path, through ObserverManager.postCallback
									// rather than directly on this worker thread.
									ObserverManager.postCallback(new ObserverManager.EventCallback() {

										@Override
										public void call() {
											LoginManager.getInstance().setUserPic(bitmap, path);

										}
									});

								} else {
									ToastUtils.show("网络异常，请稍后重试！");
									UserInfoNotifier.notifyAvatarUpload(false,
											(Bitmap) null, (String) null,
											(String) null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.show("网络异常，请稍后重试！");
								UserInfoNotifier.notifyAvatarUpload(false,
										(Bitmap) null, (String) null,
										(String) null);
							}

						} else {
							ToastUtils.show("网络异常，请稍后重试！");
							UserInfoNotifier.notifyAvatarUpload(false,
									(Bitmap) null, (String) null, (String) null);
						}
					}

				});

			}
		}
	};

	/**
	 * Receives results of user-info requests and of profile edits made from this page, and writes
	 * them back into loginInfo and the views.
	 */
	EmptyUserListener userInfoObserver = new EmptyUserListener() {
		@Override
		public void onGetMyInfoFinish(boolean success, final LoginInfo info, final String msg) {
			// Content is shown first so the empty or loading state is cleared on every result; the
			// failure branches below may then switch to another state.
			showState(STATE_CONTENT);
			if (success) {
				// This branch runs only when both the old and new coin strings are numeric and the
				// new value is larger, for example "5" before and "8" now.
				if (loginInfo != null && info != null
						&& StringUtils.isNumeric(loginInfo.getCoin())
						&& StringUtils.isNumeric(info.getCoin())
						&& Integer.parseInt(loginInfo.getCoin()) < Integer
								.parseInt(info.getCoin())) {
					App.sDebug = false;
				}
				// The snapshot is replaced before redrawing, so refreshUserInfo draws the new
				// data.
				MyInfoPageFragment.this.loginInfo = info;
				refreshUserInfo();
			} else {
				// When offline, a failure shows the no-network tip. Otherwise the login page is
				// opened, this page is closed, and the server message goes into the tip text.
				if (!NetworkStateUtil.isAvailable()) {
					// No Internet
					showState(STATE_NO_NETWORK);

				} else {
					gotoLogin();
					FragmentControl.getInstance().closeCurrentFragment();
					if (tipText != null) {
						tipText.setText(msg);
						showState(STATE_TIP);
					}
				}
			}
		}

		@Override
		public void onModifyNicknameFinish(boolean success, String nickName, String message) {
			if (success) {
				// The nickname arrives URL-encoded and is decoded for both the model and the
				// label. This requires loginInfo to be non-null.
				loginInfo.setNickName(URLDecoder.decode(nickName));
				tvName.setText(URLDecoder.decode(nickName));
			}
		}

		@Override
		public void onAvatarUpload(boolean success, Bitmap bitmap, String path, String msg) {
			// The loading view is hidden before the success check, so it also clears when the
			// upload fails.
			loadingView.setVisibility(View.GONE);
			if (success) {
				// The new path is written to this page's copy and to LoginManager's current user
				// info.
				loginInfo.setPic(path);
				LoginInfo roaminfo = LoginManager.getInstance().getUserInfo();
				roaminfo.setPic(path);
				// The uploaded bitmap is shown as it is, without reloading it from the returned
				// path.
				headIcon.setImageBitmap(bitmap);
				if (photoDialog != null && photoDialog.isShowing()) {
					photoDialog.dismiss();
				}
				showHeadAuditingDialog();
				StatisticsUtils.onEvent("personal_head_success");
			}
		}

		@Override
		public void onGenderChanged(boolean sucess, String status, String msg) {
			if (sucess) {
				ToastUtils.show("修改成功~^_^");
				StatisticsUtils.onEvent("personal_sex_success");
				// The page is not updated here. The re-requested user info arrives in
				// onGetMyInfoFinish, which redraws the gender text.
				LoginManager.getInstance().requestUserInfo();
				// genderDialog is assigned only in showGenderDialog, so this relies on the change
				// having started from that dialog.
				if (genderDialog.isShowing())
					genderDialog.dismiss();
			}
		}

	};

	/**
	 * Observers are attached here and detached in onDestroy, so results keep arriving for the
	 * fragment's whole lifetime.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		ObserverManager.attachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.attachMessage(ObserverType.OBSERVER_USERPIC, userPicObserver);
		emptyViewEnabled = true;
		super.onCreate(savedInstanceState);

	}

	/**
	 * Routes the name, gender and avatar rows to onClick, and the tip view's buttons to
	 * onTopButtonClick and onBottomButtonClick.
	 */
	private void bindClickListeners() {
		tipView.setOnButtonClickListener(this);
		rootView.findViewById(R.id.rl_myifopage_name)
				.setOnClickListener(this);
		rootView.findViewById(R.id.rl_page_sex).setOnClickListener(this);
		rootView.findViewById(R.id.scroll_view_head)
				.setOnClickListener(this);
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// Does nothing when there is no snapshot, which leaves every view as it was.
		if (loginInfo != null) {
			// 用户昵称
			String nickName = loginInfo.getNickName();
			// An empty nickname falls back to the account name.
			if (TextUtils.isEmpty(nickName)) {
				nickName = loginInfo.getName();
			}
			tvName.setText(nickName);
			// 用户性别
			String gender = loginInfo.getGender();
			if (TextUtils.isEmpty(gender)) {
				gender = loginInfo.getGender();
			}
			tvSex.setText(formatGender(gender));
			// 用户头像
			if (loginInfo.getPic() != null && !"".equals(loginInfo.getPic())) {
				// The avatar is loaded only when a picture path is present. It is shown at 60 by
				// 60, rounded and centre-cropped, with the default user icon as the placeholder;
				// afterwards the options are reset to the show_lib_default placeholder.
				imageOptions = DisplayOptions
						.create(R.drawable.menu_user_default_icon);
				imageOptions.width = 60;
				imageOptions.height = 60;
				imageOptions.rounded = true;
				imageOptions.scaleType = ScaleType.CENTER_CROP;
				if (imageLoader == null) {
					imageLoader = new ImageLoader(getActivity());
				}
				imageLoader.display(loginInfo.getPic(), headIcon, imageOptions);
				imageOptions = DisplayOptions.create(R.drawable.show_lib_default);
			}
			// 登录的帐号和登录的类型
			final String username = ConfigManager.getString("", "login_username", "");
			String loginType = ConfigManager.getString("", "login_type", "");
			// The login name and type come from ConfigManager. The account row is shown, with the
			// stored login name, only for ACCOUNT logins, and is hidden for any other type.
			if (loginType != null || loginType.length() != 0) {
				if (LoginInfo.TYPE.ACCOUNT.name().equals(loginType)) {
					accountLayout.setVisibility(View.VISIBLE);
					if (username != null || username.length() != 0) {
						tvUser.setText(username);
					}
				} else {
					accountLayout.setVisibility(View.GONE);
				}
			}
			// 用户id
			String id = loginInfo.getId();
			// An empty id falls back to the account name.
			if (TextUtils.isEmpty(id)) {
				id = loginInfo.getName();
			}
			tvId.setText(id);
			// 用户等级
			int singerlvl = 0;
			int singerupleft = 0;
			int richlvl = 0;
			int richupleft = 0;

			// Each level defaults to 0. A failed parse abandons the parses after it: if
			// singerupleft is not numeric, singerlvl keeps its parsed value while richlvl and
			// richupleft stay 0.
			try {
				singerlvl = Integer.parseInt(loginInfo.getSingerlvl());
				singerupleft = Integer.parseInt(loginInfo.getSingerupleft());
				richlvl = Integer.parseInt(loginInfo.getRichlvl());
				richupleft = Integer.parseInt(loginInfo.getRichupleft());
			} catch (Throwable e) {
			}

			// Singer level icons are looked up by the name "g" plus the level, for the current
			// level and the next one. An icon keeps its old image when the lookup returns 0 or
			// less, or when no drawable is found.
			int drawableRes = EmojiManager.getResId("g" + singerlvl,
					MainActivity.getInstance(),
					ResourceIds.LevelDrawableRes.class);
			if (drawableRes > 0) {
				Resources res = MainActivity.getInstance().getResources();
				Drawable drawable = res.getDrawable(drawableRes);
				if (drawable != null) {
					singerLevelOne.setImageDrawable(drawable);
				}
			}
			drawableRes = EmojiManager.getResId("g" + (singerlvl + 1),
					MainActivity.getInstance(),
					ResourceIds.LevelDrawableRes.class);
			if (drawableRes > 0) {
				Resources res = MainActivity.getInstance().getResources();
				Drawable drawable = res.getDrawable(drawableRes);
				if (drawable != null) {
					singerLevelTwo.setImageDrawable(drawable);
				}
			}

			// The bar's maximum is the threshold of the next level, and its progress is that
			// threshold minus the amount still needed. For example, a threshold of 1000 with 250
			// left shows 750 of 1000.
			int end = LevelUtils.starLevelThreshold(singerlvl + 1);
			int start = LevelUtils.starLevelThreshold(singerlvl + 1)
					- singerupleft;
			singerLevelProgress.setMax(end);
			singerLevelProgress.setProgress(start);

			// Wealth level icons use the "f" prefix and are shown in the star views, looked up the
			// same way as the singer icons.
			drawableRes = EmojiManager.getResId("f" + richlvl,
					MainActivity.getInstance(),
					ResourceIds.LevelDrawableRes.class);
			if (drawableRes > 0) {
				Resources res = MainActivity.getInstance().getResources();
				Drawable drawable = res.getDrawable(drawableRes);
				if (drawable != null) {
					starOne.setImageDrawable(drawable);
				}
			}

			drawableRes = EmojiManager.getResId("f" + (richlvl + 1),
					MainActivity.getInstance(),
					ResourceIds.LevelDrawableRes.class);
			if (drawableRes > 0) {
				Resources res = MainActivity.getInstance().getResources();
				Drawable drawable = res.getDrawable(drawableRes);
				if (drawable != null) {
					starTwo.setImageDrawable(drawable);
				}
			}

			// Uses the same progress arithmetic as the singer bar, but with wealth thresholds and
			// richupleft.
			end = LevelUtils.wealthLevelThreshold(richlvl + 1);
			start = LevelUtils.wealthLevelThreshold(richlvl + 1) - richupleft;
			starProgress.setMax(end);
			starProgress.setProgress(start);

		}
	}

	/**
	 * Maps "1" to male and "2" to female. Any other value, including null and the "0" sent by
	 * secretListener, maps to the private label.
	 */
	public String formatGender(String gender) {
		if ("1".equals(gender)) {
			return "男";
		} else if ("2".equals(gender)) {
			return "女";
		} else {
			return "保密";
		}
	}

	/**
	 * The back button closes this page. The right "名片" button opens the user's anchor page only
	 * when a snapshot exists.
	 */
	private void initTitleBar() {
		titleBar = (KwTitleBar) rootView.findViewById(R.id.myinfo_page_header);
		titleBar
				.setMainTitle("个人信息")
				.setBackListener(new KwTitleBar.BackClickListener() {
					@Override
					public void onBackClick() {
						FragmentControl.getInstance().closeCurrentFragment();
					}
				}).setRightText("名片")
				.setRightListener(new KwTitleBar.OnRightClickListener() {
					@Override
					public void onRightClick() {
						StatisticsUtils.onEvent("personal_card_click");
						if (loginInfo != null) {
							PageJumper.openAnchorInfo(loginInfo.getId(), 0);
						}
					}
				});
	}

	/**
	 * Builds the content view and passes it to the base class for display.
	 */
	@Override
	protected void initContent(Bundle savedInstanceState) {
		showContentView(createContentView(getInflater(), null, null));
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object o,
			List mActions) {
		// Every view field is bound here, so refreshUserInfo and showState work only after this
		// method has run.
		activity = MainActivity.getInstance();
		rootView = inflater.inflate(R.layout.myinfo_page, null, false);
		rootView.setClickable(true);

		headIcon = (ImageView) rootView.findViewById(R.id.userinfo_user_icon);
		tvName = (TextView) rootView.findViewById(R.id.tv_page_name);
		tvSex = (TextView) rootView.findViewById(R.id.tv_page_sex);
		tvUser = (TextView) rootView.findViewById(R.id.tv_page_user);
		accountLayout = (RelativeLayout) rootView
				.findViewById(R.id.accountLayout);
		tvId = (TextView) rootView.findViewById(R.id.tv_page_id);

		singerLevelProgress = (MyProgress) rootView
				.findViewById(R.id.userinfo_singerlvl_progress);
		starProgress = (MyProgress) rootView
				.findViewById(R.id.userinfo_singerlvl_star);
		starOne = (ImageView) rootView.findViewById(R.id.iv_star_one);
		starTwo = (ImageView) rootView.findViewById(R.id.iv_star_two);
		singerLevelOne = (ImageView) rootView
				.findViewById(R.id.iv_singerlvl_one);
		singerLevelTwo = (ImageView) rootView
				.findViewById(R.id.iv_singerlvl_two);
		tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);

		tipText = (TextView) rootView.findViewById(R.id.tv_content_tip);
		loadingView = rootView.findViewById(R.id.myinfo_loading_content);
		// The loading view is optional in the layout, and its spinner is configured only when the
		// view is present.
		if (loadingView != null) {
			loadingProgress = (ProgressBar) rootView
					.findViewById(R.id.player_loading);
			loadingProgress.setIndeterminateDrawable(this.getResources()
					.getDrawable(R.drawable.loading));
			loadingProgress.setIndeterminate(true);
		}
		scrollView = (ScrollView) rootView.findViewById(R.id.myinfo_scroll);
		imageOptions = DisplayOptions.create(R.drawable.show_lib_default);
		imageOptions.width = 60;
		imageOptions.height = 60;
		imageOptions.rounded = true;
		imageOptions.scaleType = ScaleType.CENTER_CROP;
		this.bindClickListeners();
		this.initTitleBar();
		// With no user snapshot the page shows the empty state until onGetMyInfoFinish delivers
		// data.
		if (loginInfo == null) {
			showState(STATE_EMPTY);
		} else
			refreshUserInfo();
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
		// Detaching the same observer instances attached in onCreate stops further callbacks to
		// this destroyed page.
		ObserverManager.detachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.detachMessage(ObserverType.OBSERVER_USERPIC, userPicObserver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Most entries check the network and then the login,
		// and send a logged-out user to the login page instead of the target page.
		switch (v.getId()) {
		case R.id.lay_header:
			FragmentControl.getInstance().closeCurrentFragment();
			break;

		case R.id.rel_sign_calender:
			// 通知中心
			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.show("没有联网，暂时不能使用哦");
			} else {
				if (!LoginManager.getInstance().isLogin()) {
					gotoLogin();
				} else {
					PageJumper.openMyNews();
				}
			}
			break;
		case R.id.userinfo_ray_fans:
			// 我的粉丝
			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.show("没有联网，暂时不能使用哦");
			} else {
				if (!LoginManager.getInstance().isLogin()) {
					gotoLogin();
				} else {
					PageJumper.openMyFans();
				}
			}
			break;
		case R.id.iv_photo_flag:
		case R.id.my_prop_rl:
			// 我的道具
			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.show("没有联网，暂时不能使用哦");
			} else {
				if (!LoginManager.getInstance().isLogin()) {
					gotoLogin();
				} else {
					PageJumper.openWebMall();
				}
			}
			break;
		case R.id.rl_my_singer:
			// 我的坐骑
			if (!LoginManager.getInstance().isLogin()) {
				gotoLogin();
			} else {
				PageJumper.openMount();

			}
			break;
		case R.id.my_watch_tab:
			// 我的关注
			if (!LoginManager.getInstance().isLogin()) {
				gotoLogin();
			} else {
				PageJumper.openFollowMain(0, -1, 0);

			}
			break;

		// Changing the avatar needs a network connection, but this branch does not check the
		// login.
		case R.id.scroll_view_head:
			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.show("没有联网，暂时不能使用哦");
			} else {
				showPhotoDialog();
			}
			break;
		case R.id.rl_myifopage_name:
			if (!LoginManager.getInstance().isLogin()) { // 未登录
				gotoLogin();
			} else {
				PageJumper.openNewName();
			}
			break;
		case R.id.rl_page_sex:
			if (!LoginManager.getInstance().isLogin()) { // 未登录
				gotoLogin();
			} else {
				showGenderDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * If creating the dialog throws, progressDialog stays null and nothing is shown; a later call
	 * tries to create it again.
	 */
	protected final void showProgress(String message) {
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(getActivity());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Does nothing if showProgress never created a dialog.
	 */
	protected final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Every call first resets to a base layout: the tip shown with the network-unavailable image,
	 * text and button, and the loading view, scroll view and tip text all visible. Each state then
	 * hides parts of it. For example, STATE_NO_NETWORK keeps only the network tip, while STATE_TIP
	 * keeps only the tip text.
	 */
	void showState(int state) {
		tipView.showTip();
		tipView.setTipImage(R.drawable.net_unavailable);
		tipView.setTopTextTip(R.string.net_unavailable);
		tipView.setTopButtonText(R.string.set_net_connection);
		loadingView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);

		tipText.setVisibility(View.VISIBLE);

		switch (state) {
		case STATE_EMPTY:
			tipView.hideTip();
			scrollView.setVisibility(View.GONE);

			tipText.setVisibility(View.GONE);
			
			break;

		case STATE_NO_NETWORK:
			loadingView.setVisibility(View.GONE);

			scrollView.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			
			break;

		case STATE_CONTENT:
			tipView.hideTip();
			loadingView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.GONE);
			
			break;

		case STATE_TIP:
			tipView.hideTip();
			loadingView.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Returns "IMG_" followed by date and time digits and ".jpg"; the quoted IMG in the pattern is
	 * copied literally.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String createImageFileName() {
		// Create an image file name
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String timeStamp = dateFormat.format(date);
		return timeStamp + ".jpg";
	}

	/**
	 * The photo file is named from the current milliseconds inside the temporary picture folder.
	 * The name is stored under pic_temp_mine_menu, and the camera writes its output to that file.
	 * The name is stored even when activity is null and no camera is launched.
	 */
	OnClickListener takePhotoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent takePicture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String filename = String.valueOf(System.currentTimeMillis())+".jpg";
			Uri uri = Uri.fromFile(new File(
					RandomUtils.getDirPath(DirUtils.DIR_TEMP_PIC), filename));
			ConfigManager.setString("", "pic_temp_mine_menu",  filename, false);
			
			takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			
			if (activity != null) {
				activity.startActivityForResult(takePicture, REQUEST_IMAGE);
			}
		}
	};

	OnClickListener pickPhotoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens a picker limited to image types, and its result goes to the activity under the
			// same request code as the camera.
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
					"image/*");

			if (activity != null) {
				activity.startActivityForResult(photoPickerIntent, REQUEST_IMAGE);
			}
		}
	};

	private void showPhotoDialog() {
		photoDialog = new CommonDialog(activity);
		// The dialog shows no title bar.
		photoDialog.setTitleBarVisibility(View.GONE);
		// The menu labels and listeners are matched by index: take a photo first, then pick from
		// the album.
		String[] menus = new String[] { activity.getString(R.string.alert_take_photo),
				activity.getString(R.string.alert_photo_album) };

		OnClickListener[] onClickListeners = new OnClickListener[] {
				takePhotoListener, pickPhotoListener };

		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.setListItems(menus, onClickListeners);
		photoDialog.show();
	}

	private void gotoLogin() {
		PageJumper.openLogin(true);
	}

	/**
	 * Only shows a toast when offline; with a network connection the button does nothing.
	 */
	@Override
	public void onTopButtonClick(View v) {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils
					.show(MainActivity.getInstance().getResources()
							.getString(R.string.network_no_available));
			return;
		}

	}

	@Override
	public void onBottomButtonClick(View v) {

	}

	/**
	 * Shown after a successful avatar upload. It cannot be cancelled, and its single OK button has
	 * no listener.
	 */
	public void showHeadAuditingDialog() {
		MainActivity mainActivity = MainActivity.getInstance();
		CommonDialog headAuditingDialog = new CommonDialog(mainActivity, -1);
		headAuditingDialog.setTitle(R.string.alert_title);
		headAuditingDialog
				.setContentText(R.string.myinfo_image_head_auditing);
		headAuditingDialog.setOkButton(R.string.myinfo_image_head_auditing_yes, null);
		headAuditingDialog.setCancelable(false);
		headAuditingDialog.show();
	}

	/**
	 * Assigned in showGenderDialog and dismissed from onGenderChanged.
	 */
	CommonDialog genderDialog = null;

	/**
	 * These three listeners send the gender codes "1", "2" and "0", which formatGender maps back
	 * to labels. The result arrives in onGenderChanged.
	 */
	OnClickListener maleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginManager.getInstance().changeGender("1");
		}
	};

	OnClickListener femaleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginManager.getInstance().changeGender("2");
		}
	};

	OnClickListener secretListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginManager.getInstance().changeGender("0");
		}

	};

	/**
	 * A new dialog is created on each open, replacing the previous reference. Labels and listeners
	 * are matched by index: male, female, private.
	 */
	private void showGenderDialog() {
		genderDialog = new CommonDialog(activity);
		genderDialog.setTitleBarVisibility(View.GONE);
		String[] menus = new String[] { "男", "女", "保密" };

		OnClickListener[] onClickListeners = new OnClickListener[] {
				maleListener, femaleListener, secretListener };

		genderDialog.setCanceledOnTouchOutside(true);
		genderDialog.setListItems(menus, onClickListeners);
		genderDialog.show();
	}

}
