/*
 * Shows the settings screen and routes each row's click to FragmentNavigator, LoginManager or
 * UpgradeManager. newInstance captures the current LoginInfo, which createView uses to show or
 * hide the withdrawal rows and to set the version text. createView then asks LoginManager to
 * refresh user info. userInfoObserver, registered from onCreate to onDestroy, records whether an
 * exchange password exists and relabels its entry. Rows that need a session check the login state
 * first and, when logged out, offer a dialog that opens the login screen.
 */
package cn.zenrevik.ui.user.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.upgrade.UpgradeManager;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;

/**
 * 个人设置界面 包括修改密码，版本信息，反馈意见，关于
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, KwTipView.ButtonClickListener
{
	/**
	 * State codes accepted by showState; any other value leaves the defaults that showState sets
	 * before its switch.
	 */
	private static final int STATE_ERROR = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_CONTENT = 2;
	private static final int STATE_EMPTY = 4;
	KwTitleBar titleBar = null;
	private MainActivity mainActivity;

	View loadingContent = null;
	private ProgressBar progressBar;
	private ScrollView scrollView;
	private TextView tv_content;
	private KwTipView tipView;
	private View rootView;
	/**
	 * blacklistReLayout is looked up in initListeners, not in createView.
	 */
	private View loginReLayout, blacklistReLayout;
	ProgressDialog progressDialog = null;
	private TextView gotoPw;
	private TextView versionView;
	/**
	 * Set only by newInstance; a fragment built any other way has null info, and updateVersionInfo
	 * then skips both the rows and the version text.
	 */
	private LoginInfo info;
	/**
	 * False until userInfoObserver reports success; it selects mode 1 or mode 2 of the exchange
	 * password screen.
	 */
	private boolean hasPassword;

	public static SettingFragment newInstance()
	{
		SettingFragment newFragment = new SettingFragment();
		newFragment.info = LoginManager.getInstance().getLoginInfo();
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Registered before super.onCreate and detached in onDestroy, so the observer lives as
		// long as the fragment, not its view.
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		emptyViewEnabled = true;
		super.onCreate(savedInstanceState);
	}

	private void initListeners()
	{
		tipView.setOnButtonClickListener(this);
		loginReLayout.setOnClickListener(this);
		// Must be assigned before its listener is set two lines below.
		blacklistReLayout = rootView.findViewById(R.id.rl_string_blacklist);
		rootView.findViewById(R.id.rl_string_app).setOnClickListener(this);// 升级
		blacklistReLayout.setOnClickListener(this);
		versionView.setOnClickListener(this);
		rootView.findViewById(R.id.bt_outlogin).setOnClickListener(this);
		rootView.findViewById(R.id.rl_string_withdrawals).setOnClickListener(this);
		rootView.findViewById(R.id.rl_string_feedback).setOnClickListener(this);
		rootView.findViewById(R.id.rl_string_about).setOnClickListener(this);
		rootView.findViewById(R.id.rl_string_Culture).setOnClickListener(this);
		rootView.findViewById(R.id.rl_live_remind).setOnClickListener(this);
	}

	private void initTitleBar()
	{
		titleBar = (KwTitleBar) rootView.findViewById(R.id.setting_header);
		titleBar.setMainTitle("设置").setBackListener(new KwTitleBar.BackClickListener()
		{
			@Override
			public void onBackClick()
			{
				FragmentControl.getInstance().closeCurrentFragment();

			}
		});
	}

	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		showContentView(createView(getInflater(), null, null));
	}

	@Override
	protected View createView(final LayoutInflater inflater, Object data, List children)
	{
		mainActivity = MainActivity.getInstance();
		rootView = inflater.inflate(R.layout.setting_fagment, null, false);
		// A clickable root consumes touches that no child handles, so they do not reach views
		// behind this fragment.
		rootView.setClickable(true);
		tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
		tv_content = (TextView) rootView.findViewById(R.id.tv_content_tip);
		loadingContent = rootView.findViewById(R.id.myinfo_loading_content);
		gotoPw = (TextView) rootView.findViewById(R.id.tv_page_diamond_pw);
		versionView = (TextView) rootView.findViewById(R.id.tv_string_app);
		// The progress bar is set up only when the layout has the loading content.
		if (loadingContent != null)
		{
			progressBar = (ProgressBar) rootView.findViewById(R.id.player_loading);
			progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
			progressBar.setIndeterminate(true);
		}
		scrollView = (ScrollView) rootView.findViewById(R.id.myinfo_scroll);
		loginReLayout = rootView.findViewById(R.id.rl_string_login);
		// Runs after tipView, loginReLayout and versionView are found, since it calls methods on
		// each of them.
		initListeners();
		initTitleBar();
		updateVersionInfo();
		// Called last, once gotoPw is set, since userInfoObserver writes to gotoPw.
		LoginManager.getInstance().refreshUserInfo();
		return rootView;
	}

	/**
	 * 根据用户状态显示提现入口，并设置版本信息
	 */
	private void updateVersionInfo()
	{
		if (info != null)
		{
			String status = info.getStatus();
			// The withdrawal rows are shown only for status "2"; any other value, including empty
			// or null, hides them.
			if ("2".equals(TextUtils.isEmpty(status) ? info.getStatus() : status))
			{
				rootView.findViewById(R.id.live_withdrawals).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.rl_string_withdrawals).setVisibility(View.VISIBLE);
			}
			else
			{
				rootView.findViewById(R.id.live_withdrawals).setVisibility(View.GONE);
				rootView.findViewById(R.id.rl_string_withdrawals).setVisibility(View.GONE);
			}
			versionView.setText("V" + AppInfo.getVersionName());
		}
	}

	@Override
	public void onShow()
	{
		super.onShow();
	}

	@Override
	public void onHide()
	{
		super.onHide();
	}

	@Override
	public void onDestroy()
	{
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		super.onDestroy();

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.lay_header:
				FragmentControl.getInstance().closeCurrentFragment();
				break;
			case R.id.rl_live_remind:
				FragmentNavigator.openLiveRemind();
				break;
			case R.id.bt_outlogin:
				LoginManager.getInstance().logout();
				StatisticsUtils.logEvent("set_logout_click");
				break;
			case R.id.rl_string_login:
				if (isLoggedIn())
				{
					// Works for whatever type getTypeNum returns by going through a string; type 1
					// opens the password screen, any other number shows the third-party toast, and
					// a non-numeric value throws NumberFormatException.
					if (Integer.parseInt("" + LoginManager.getInstance().getLoginInfo().getTypeNum()) == 1)
					{
						FragmentNavigator.openUserPwd();
					}
					else
					{
						ToastUtils.show(R.string.user_pwd_3dpart);
					}
				}
				break;
			case R.id.rl_string_withdrawals:
				// Mode 2 when a password already exists, mode 1 when it still has to be set.
				if (hasPassword)
				{
					FragmentNavigator.openSetExchangePw(2);
				}
				else
				{
					FragmentNavigator.openSetExchangePw(1);
				}

				break;
			case R.id.rl_string_blacklist:
				if (isLoggedIn())
				{
					FragmentNavigator.openBackList();
				}
				break;
			case R.id.rl_string_Culture:
				// Opens a fixed external page, with a title, in the in-app web page fragment.
				FragmentNavigator.openWebPageWithBack("http://jb.ccm.gov.cn/", "全国文化市场举报平台", true, false);
				break;
			case R.id.rl_string_feedback:
				FragmentNavigator.openFeedback();
				break;

			case R.id.rl_string_app:
				// Checks for an upgrade on demand from the version row.
				UpgradeManager.forceCheckUpgrade();
				break;

			case R.id.rl_string_about:
				FragmentNavigator.openAbout();

				break;
		}
	}

	/**
	 * Has a side effect: when logged out it shows the login dialog before returning false.
	 */
	private boolean isLoggedIn()
	{
		if (false == LoginManager.getInstance().isLogin())
		{
			showLogoutDialog();
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Creates the dialog once and reuses it. If construction throws, the field stays null, nothing
	 * is shown, and the next call tries again.
	 */
	protected final void showProgress(String message)
	{
		if (progressDialog == null)
		{
			try
			{
				progressDialog = new ProgressDialog(getActivity());
			}
			catch (Exception e)
			{
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null)
		{
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	protected final void hideProgress()
	{
		// Cancels the dialog but keeps the instance, so showProgress can reuse it.
		if (progressDialog != null)
		{
			progressDialog.cancel();
		}
	}

	/**
	 * First resets tipView to the network-unavailable content and makes all three views visible,
	 * then each state hides what it does not need. For example, STATE_CONTENT hides loadingContent
	 * and tv_content and leaves scrollView visible. loadingContent must be non-null here.
	 */
	void showState(int state)
	{
		tipView.resetTip();
		tipView.setTipImage(R.drawable.net_unavailable);
		tipView.setTopTextTip(R.string.net_unavailable);
		tipView.setTopButtonText(R.string.set_net_connection);
		loadingContent.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		tv_content.setVisibility(View.VISIBLE);
		switch (state)
		{
			case STATE_ERROR:
				tipView.showTip();
				scrollView.setVisibility(View.GONE);
				tv_content.setVisibility(View.GONE);
				break;
			case STATE_LOADING:
				loadingContent.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				tv_content.setVisibility(View.GONE);
				break;
			case STATE_CONTENT:
				loadingContent.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				tv_content.setVisibility(View.GONE);
				break;
			case STATE_EMPTY:
				tipView.showTip();
				loadingContent.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				tv_content.setVisibility(View.VISIBLE);
				break;
			default:
		}
	}

	private void showLogoutDialog()
	{
		CommonDialog dlg = new CommonDialog(MainActivity.getInstance(), -1);
		dlg.setMessage(R.string.alert_force_loginout_two);
		// OK opens the login screen through logoutClickListener; the cancel button gets no
		// listener.
		dlg.setOkBtn(R.string.alert_confirm, logoutClickListener);
		dlg.setCancelBtn(R.string.alert_cancel, null);
		dlg.show();
	}

	View.OnClickListener logoutClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			FragmentNavigator.openLogin(true);

		}
	};

	@Override
	public void onNetworkButtonClick(View view)
	{
		// Only reports the missing network; nothing happens when the network is available.
		if (!NetworkStateUtil.isAvailable())
		{
			ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
		}
	}

	@Override
	public void onTipLeftClick(View view)
	{
	}

	@Override
	public void onBackPressed()
	{
		// Closes only when this fragment is on top, so a back press delivered while another
		// fragment is above it leaves this one open.
		if (FragmentControl.getInstance().getTopFragment() == this)
		{
			FragmentControl.getInstance().closeCurrentFragment();
		}
	}

	EmptyUserListener userInfoObserver = new EmptyUserListener()
	{
		@Override
		public void onUserInfoLoaded(boolean success, boolean hasPassword, int errorCode, String errorMessage)
		{
			if (success)
			{
				// Stored for withdrawal clicks. On failure the server's message is shown and the
				// stored value keeps its previous state.
				SettingFragment.this.hasPassword = hasPassword;
				if (hasPassword)
				{
					gotoPw.setText("修改");
				}
				else
				{
					gotoPw.setText("去设置");
				}
			}
			else
			{
				ToastUtils.show(errorMessage);
			}
		}
	};
}
