/*
 * Builds the account page: the coin line, entry rows to pay detail, checks and the web mall, an
 * online/invisible toggle for users with certain identity bits, and logout. loadUserInfo fills the
 * page from the current user when the view is built. The observer later refreshes the coin text on
 * onGetMyInfoFinish and leaves the page on onLogoutFinish. isOnline mirrors the toggle's drawable
 * and is flipped locally on each click.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.event.UserInfoListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;

/**
 * 
 * 
 * <备注>我的帐户fragment
 * 
 */
public class MyAccountFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	public static final int TYPE_DEFAULT = 0;

	private RelativeLayout coinLayout;

	private RelativeLayout propLayout;
	private RelativeLayout accountLayout;
	private TextView coinText;
	private RelativeLayout invisibleUserLayout;

	private Button onlineButton;
	private Button logoutButton;

	private View rootView;

	private LoginInfo loginInfo;
	private TextView payText;

	/**
	 * Local mirror of the online toggle. It is set from the user's onlinestatus in loadUserInfo
	 * and flipped on each toggle click.
	 */
	boolean isOnline = false;

	public static MyAccountFragment newInstance() {
		return new MyAccountFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emptyViewEnabled = true;
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, observer);
	}

	@Override
	protected void initContent(Bundle bundle) {
		// The view is built with no extra or list data and handed to BaseFragment through
		// showContentView.
		View view = createContentView(getInflater(), null, null);
		showContentView(view);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object extra,
			@SuppressWarnings("rawtypes") List mData) {
		rootView = inflater.inflate(R.layout.my_account_page, null);
		propLayout = (RelativeLayout) rootView
				.findViewById(R.id.my_prop_rl);
		accountLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_my_account);
		coinText = (TextView) rootView.findViewById(R.id.my_coin_tv);
		payText = (TextView) rootView.findViewById(R.id.userinfo_pay);
		onlineButton = (Button) rootView.findViewById(R.id.it_on_line);
		logoutButton = (Button) rootView.findViewById(R.id.bt_outlogin);
		invisibleUserLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_myinfo_user_invisible);
		// The online button is bound here; the other rows and logout are bound in
		// bindClickListeners.
		onlineButton.setOnClickListener(this);
		coinLayout = (RelativeLayout) rootView
				.findViewById(R.id.my_coin_rl);
		bindClickListeners();

		initTitleBar();
		loadUserInfo();
		return rootView;
	}

	private void loadUserInfo() {

		loginInfo = ModuleManager.getUserInfoMgr().getCurrentUser();
		Logger.log("MyAccountFragment", loginInfo + "no");
		// With no current user, the page keeps its layout defaults and isOnline stays false.
		if (loginInfo != null) {
			Logger.log("MyAccountFragment", loginInfo + "OK");

			// String.concat throws NullPointerException if getCoin returns null.
			coinText.setText("我的星币:".concat(loginInfo.getCoin()));

			String identity = loginInfo.getIdentity();
			if ((identity != null) && (StringUtils.isNumeric(identity))) {
				// identity is a bit mask, and any of bits 4, 8 or 16 shows the toggle row. For
				// example, "12" (8+4) shows it and "3" does not. A null or non-numeric identity
				// skips the check entirely.
				if (((Integer.parseInt(identity) & 4) == 4)
						|| ((Integer.parseInt(identity) & 8) == 8)
						|| ((Integer.parseInt(identity) & 16) == 16)) {
					invisibleUserLayout.setVisibility(View.VISIBLE);

					// Only an onlinestatus of exactly "0" means invisible; null or any other value
					// counts as online.
					if ((loginInfo.getOnlinestatus() != null)
							&& (loginInfo.getOnlinestatus().equals("0"))) {
						this.isOnline = false;
						onlineButton
								.setBackgroundResource(R.drawable.wdzh_yinshen_off);
					} else {
						onlineButton
								.setBackgroundResource(R.drawable.wdzh_zaixian_on);
						this.isOnline = true;
					}

				}
			}
		}
	}

	private void bindClickListeners() {
		coinLayout.setOnClickListener(this);
		propLayout.setOnClickListener(this);
		invisibleUserLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

	}

	private void initTitleBar() {
		final KwTitleBar titleBar = (KwTitleBar) rootView
				.findViewById(R.id.myinfo_head);
		titleBar.setMainTitle("我的账户").setBackListener(new KwTitleBar.BackClickListener() {
			@Override
			public void onBackClick() {
				FragmentControl.getInstance().closeCurrentFragment();
			}
		});
	}

	EmptyUserListener observer = new EmptyUserListener() {
		@Override
		public void onLogoutFinish(boolean success, LoginInfo loginInfo1) {
			// Runs whether or not success is true. It closes this page and MyInfoFragment,
			// opens login, then broadcasts a failed login so other observers drop the user.
			FragmentControl.getInstance().closeCurrentFragment();
			FragmentControl.getInstance().closeFragmentInclude("MyInfoFragment");
			FragmentNavigator.openLogin(false);
			ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO,
					new ObserverManager.ObserverCallback<UserInfoListener>() {
						@Override
						public void call() {
							ob.onLoginResult(false, null, 0, "");
						}
					});
		};

		@Override
		public void onGetMyInfoFinish(boolean result, LoginInfo loginInfo, String msg) {
			if (result) {
				
				// Updates the cached user and the coin text only on success; the toggle and
				// isOnline are left as they are.
				MyAccountFragment.this.loginInfo = loginInfo;

				MyAccountFragment.this.coinText.setText("我的星币:"
						+ loginInfo.getCoin());

			}

		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, observer);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_header:
			FragmentControl.getInstance().closeCurrentFragment();
			break;
		case R.id.my_coin_rl:
			// Pay detail and checks are blocked offline with a toast, but the mall row below has
			// no such check.
			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.showToast("没有联网，暂时不能使用哦");
				return;
			} else {
				FragmentNavigator.openPayDetail(1);
			}
			break;
		case R.id.rl_my_account:
			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.showToast("没有联网，暂时不能使用哦");
				return;
			}
			FragmentNavigator.openMyCheck();
			break;
		case R.id.my_prop_rl:
			FragmentNavigator.openWebMall();
			break;

		case R.id.it_on_line:
			// Reads identity from the current user again rather than from the cached loginInfo. If
			// there is no current user, this line throws.
			String identity = ModuleManager.getUserInfoMgr().getCurrentUser()
					.getIdentity();
			// A null or non-numeric identity makes the click do nothing.
			if ((identity != null) && (StringUtils.isNumeric(identity))) {
				// The same mask test as in loadUserInfo, inverted: if none of bits 4, 8 or 16 is
				// set, the feature is refused with a toast.
				if (((Integer.parseInt(identity) & 4) != 4)
						&& ((Integer.parseInt(identity) & 8) != 8)
						&& ((Integer.parseInt(identity) & 16) != 16)) {
					ToastUtils.showToast("该功能为紫色VIP及以上用户专享，请先在商城开通。");
					break;
				}
				// The drawable and isOnline flip at once, without waiting for any result from
				// setOnlineStatus.
				if (isOnline) {
					ModuleManager.getUserInfoMgr().setOnlineStatus(false);
					onlineButton.setBackgroundResource(R.drawable.wdzh_yinshen_off);
					isOnline = false;
				}else if(!isOnline){
					ModuleManager.getUserInfoMgr().setOnlineStatus(true);
					onlineButton.setBackgroundResource(R.drawable.wdzh_zaixian_on);
					isOnline = true;
				}
			}
			break;
		case R.id.bt_outlogin:
			// Navigation away happens later, in onLogoutFinish.
			ModuleManager.getUserInfoMgr().logout();
			break;

		default:
			break;
		}
	}
}
