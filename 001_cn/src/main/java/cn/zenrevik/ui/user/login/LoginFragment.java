/*
 * Runs the login screen: it builds the form, refills it from stored config, checks the input, and
 * starts either an account login or a third-party login through the Tencent, WeChat or Weibo SDK
 * calls. The click listener, the focus callback, the two text watchers and onTextChange all work
 * on the view fields set in createContentView. They keep the clear buttons and error tips in step
 * with what is typed. The result comes back through loginListener, which is attached in
 * createContentView and detached in onDestroy. On success it saves the checkbox choices and
 * fetches the user list, and on completion it closes this fragment.
 */
package cn.zenrevik.ui.user.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.KeyboardUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.listeners.GiftObserver;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.AccountRequester;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.view.AutoCompleteEmailEdit;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.List;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener,
        AutoCompleteEmailEdit.OnTextChangeListener {

    /**
     * Tag used for every log call and exception report in this class.
     */
    protected static final String TAG = LoginFragment.class.getName();
    /**
     * Created in createContentView and used only in onLoginComplete, to store the logged-in user's
     * id under "CurrentUserId".
     */
    private LiveRoomPrefs userInfoHelper;
    private View rootView = null;
    private KwTitleBar titleBar;
    /**
     * Created on the first showLoadingDialog call and reused after that; stays null if creation
     * threw.
     */
    private ProgressDialog loadingDialog;

    private View clearAccountView = null; //清空账号按钮
    private View clearPwdView = null; //清空密码按钮

    private View accountErrTip = null;
    private TextView accountNoticeText = null;
    private TextView pwdNoticeText = null;
    private View pwdErrTip = null;
    private AutoCompleteEmailEdit accountEdit = null;
    private EditText pwdEdit = null;
    private CheckBox savePasswordBox = null;
    private CheckBox autoLoginBox = null;

    /**
     * Copied from the checkboxes when an account login starts, so the values written to config
     * after success are the ones in place at click time, not any later toggles.
     */
    private boolean savePassword = true;//保存密码
    private boolean autoLogin = true;//自动登录

    /**
     * Fetched from ThirdPartyAuthManager on the first QQ click and kept for later clicks, as is
     * sinaSsoHandler for Weibo.
     */
    private Tencent tencent;
    private SsoHandler sinaSsoHandler = null;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends false to gift observers when the fragment is created; onDestroyView sends true, so
        // the two notifications bracket the login screen.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GiftObserver>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(false);
            }
        });
        created = true;
    }

    @Override
    protected void initContent(Bundle bundle) {
        // Builds the view itself and hands it to showContentView; createContentView ignores the
        // last two arguments, so null is passed for them.
        View v = createContentView(getInflater(), null, null);
        this.showContentView(v);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Object o, List list) {
        rootView = layoutInflater.inflate(R.layout.login, null);
        rootView.setClickable(true);// 为了阻止点击冒泡
        // All seven buttons share one listener, which branches on the view id.
        rootView.findViewById(R.id.tv_clear_account).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_clear_pwd).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.sign_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_qq_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_wx_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.login_sina_btn).setOnClickListener(clickListener);
        clearPwdView = rootView.findViewById(R.id.tv_clear_pwd);
        pwdErrTip = rootView.findViewById(R.id.tv_pwd_err_tip);
        clearAccountView = rootView.findViewById(R.id.tv_clear_account);
        accountErrTip = rootView.findViewById(R.id.tv_account_err_tip);
        accountNoticeText = (TextView) rootView.findViewById(R.id.tv_local_login_account_notice);
        pwdNoticeText = (TextView) rootView.findViewById(R.id.tv_local_login_pwd_notice);
        accountEdit = (AutoCompleteEmailEdit) rootView.findViewById(R.id.login_edit_name);
        pwdEdit = (EditText) rootView.findViewById(R.id.login_edit_mm);
        savePasswordBox = (CheckBox) rootView.findViewById(R.id.login_cb_password);
        autoLoginBox = (CheckBox) rootView.findViewById(R.id.login_cb_autologin);
        // Both boxes go to onCheckedChanged, which ties the auto-login box to the save-password
        // box.
        autoLoginBox.setOnCheckedChangeListener(this);
        savePasswordBox.setOnCheckedChangeListener(this);

        accountErrTip.setBackgroundResource(R.drawable.pop_login);
        pwdErrTip.setBackgroundResource(R.drawable.pop_login);
        // The account field has three hooks: losing focus runs checkAccount, accountWatcher clears
        // the password on each edit, and onTextChange updates the clear button and tips.
        accountEdit.setOnFocusChangeListener(this);
        accountEdit.addTextChangedListener(accountWatcher);
        accountEdit.setOnTextChangeListener(this);
        pwdEdit.setOnFocusChangeListener(this);
        pwdEdit.addTextChangedListener(pwdWatcher);
        // Attached on every createContentView run but detached only in onDestroy, so the listener
        // outlives the view between onDestroyView and onDestroy.
        ObserverManager.attachMessage(ObserverType.OBSERVER_USERINFO, loginListener);
        userInfoHelper = new LiveRoomPrefs(getContext());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These calls run onCheckedChanged only on a state change; the stored values applied
        // further down set the final state.
        savePasswordBox.setChecked(true);
        autoLoginBox.setChecked(true);

        // Reads the last login's stored values; each key defaults to an empty string, and
        // save-password defaults to true.
        String userName = ConfigManager.getString("", "login_username", "");//读取SharedPreferences中需要的数据
        String password = ConfigManager.getString("", "login_password", "");
        String type = ConfigManager.getString("", "login_type", "");
        boolean sp = ConfigManager.getBoolean("","login_save_password", true);
        // The form is refilled only when the last login was an account login; any other stored
        // type, or none, leaves both fields empty.
        if (type.equals(LoginInfo.TYPE.ACCOUNT.name())) {
            if (!TextUtils.isEmpty(userName)) {
                if (userName.indexOf("@") >= 0) {
                    accountEdit.setText(userName + " ");
                    accountEdit.setSelection(userName.length());
                } else {
                    accountEdit.setText(userName);
                }
            } else {
                accountEdit.setText(userName);
            }
            // The password is set after the account on purpose: setting the account fires
            // accountWatcher, which clears the password, so the reverse order would wipe the
            // restored value.
            pwdEdit.setText(sp ? password : "");

        } else {
            accountEdit.setText("");
            pwdEdit.setText("");
        }
        boolean autoLoginSelect = ConfigManager.getBoolean("", "login_auto_login_select", true);
        // Each clear button shows only when its field holds text after the refill.
        if (TextUtils.isEmpty(pwdEdit.getText())) {
            clearPwdView.setVisibility(View.GONE);
        } else {
            clearPwdView.setVisibility(View.VISIBLE);
        }


        if (TextUtils.isEmpty(accountEdit.getText())) {
            clearAccountView.setVisibility(View.GONE);
        } else {
            clearAccountView.setVisibility(View.VISIBLE);
        }
        // Unchecking save-password also unchecks auto-login through onCheckedChanged, and the next
        // line forces auto-login off whenever passwords are not saved. Example: stored save false
        // and auto-select true gives both boxes unchecked.
        savePasswordBox.setChecked(sp);
        autoLoginBox.setChecked(sp?autoLoginSelect:false);
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * 显示在最前
     */
    @Override
    public void onShow() {
        super.onShow();
    }
    /**
     * 不显示在最前
     */
    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard before the view goes away, so it doesn't stay open over the
        // screen beneath.
        KeyboardUtil.hideSoftInput(getActivity());
        ObserverManager.asyncNotify(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GiftObserver>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(true);
            }
        });
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the attach in createContentView; focus listeners are also cleared so the
        // fields no longer call back into this fragment.
        ObserverManager.detachMessage(ObserverType.OBSERVER_USERINFO, loginListener);

        if (accountEdit != null) {
            accountEdit.setOnFocusChangeListener(null);
        }
        if (pwdEdit != null) {
            pwdEdit.setOnFocusChangeListener(null);
        }
        super.onDestroy();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                //注册按钮
                case R.id.sign_btn:
                    // Closes the login fragment first, then opens the registration screen.
                    FragmentControl.getInstance().closeCurrentFragment();
                    FragmentNavigator.openRegist();
                    break;
                //清除用户名
                case R.id.tv_clear_account:
                    // Clearing the account also empties the password, which the watchers then
                    // reflect in the clear buttons.
                    accountEdit.setText("");
                    pwdEdit.setText("");
                    break;

                //清除密码
                case R.id.tv_clear_pwd:
                    pwdEdit.setText("");
                    break;

                //登录按钮
                case R.id.login_btn:
                    // When offline, the handler shows a toast and stops before any validation tip
                    // or dialog appears.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.showToast(getResources().getString(R.string.network_no_available));
                        return;
                    }
                    String mobile = accountEdit.getText().toString().trim();
                    String pass = pwdEdit.getText().toString().trim();
                    // Both values are trimmed. Because of the short-circuit, an empty account
                    // returns before checkPassword runs, so only the account tip is shown then.
                    if (!checkAccount(mobile) || !checkPassword(pass)) {
                        return;
                    }
                    boolean isAccountValid = checkAccount(mobile);
                    boolean isPwdValid = checkPassword(pass);
                    if(isAccountValid && isPwdValid){
                        KeyboardUtil.hideSoftInput(getActivity());
                        // Snapshots the checkbox states for loginListener to store once the login
                        // succeeds.
                        savePassword = savePasswordBox.isChecked();
                        autoLogin = autoLoginBox.isChecked();
                        // The dialog is closed by loginListener: in onLogin on failure, or in
                        // onLoginComplete.
                        showLoadingDialog("登录中...");
                        LoginManager.getInstance().accountLogin(mobile, pass);
                    }
                    break;

                //微信登录
                case R.id.login_wx_btn:
                    loginWeChat();
                    break;

                //qq 登录
                case R.id.login_qq_btn:
                    // If no Tencent instance can be had, the click does nothing. SDK exceptions
                    // are logged and swallowed, and the result arrives via TencentOAuthUiListener.
                    if (tencent == null) {
                        tencent = ThirdPartyAuthManager.getTencent();
                    }
                    if (tencent != null) {
                        try {
                            tencent.login(getActivity(), "all", new TencentOAuthUiListener());
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                            e.printStackTrace();
                        }
                    }
                    break;

                //新浪微博登录
                case R.id.login_sina_btn:
                    // Same lazy pattern as QQ; the authorization result arrives via
                    // SinaAuthListener.
                    if (sinaSsoHandler == null) {
                        sinaSsoHandler = ThirdPartyAuthManager.getSsoHandler();
                    }
                    if (sinaSsoHandler != null) {
                        try {
                            sinaSsoHandler.authorize(new SinaAuthListener());
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Keeps the rule that auto-login implies save-password. Each setChecked re-enters this method
     * only when the state really changes, so the chain stops after one step. Example: unchecking
     * save-password unchecks auto-login, whose own callback then makes no further change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.login_cb_password:
                if(isChecked){
                    savePasswordBox.setChecked(true);
                }else{
                    savePasswordBox.setChecked(false);
                    autoLoginBox.setChecked(false);
                }
                break;
            case R.id.login_cb_autologin:
                if(isChecked){
                    savePasswordBox.setChecked(true);
                    autoLoginBox.setChecked(true);
                }else{
                    autoLoginBox.setChecked(false);
                }
                break;
        }
    }

    /**
     * Returns true only for non-empty input; either way it sets the tip, notice and clear-button
     * visibility, so calling it also updates the UI.
     */
    private boolean checkAccount(String input) {
        boolean isDown = false;
        if (TextUtils.isEmpty(input)) {
            accountNoticeText.setText("请输入账号");
            clearAccountView.setVisibility(View.GONE);
            accountErrTip.setVisibility(View.VISIBLE);
            accountNoticeText.setVisibility(View.VISIBLE);
        } else {
            accountErrTip.setVisibility(View.GONE);
            clearAccountView.setVisibility(View.VISIBLE);
            accountNoticeText.setVisibility(View.GONE);
            isDown = true;
        }
        return isDown;
    }

    /**
     * Same contract as checkAccount, applied to the password views.
     */
    private boolean checkPassword(String input) {
        boolean isDown = false;
        if (TextUtils.isEmpty(input)) {
            pwdNoticeText.setText("请输入密码");
            clearPwdView.setVisibility(View.GONE);
            pwdErrTip.setVisibility(View.VISIBLE);
            pwdNoticeText.setVisibility(View.VISIBLE);
        } else {
            clearPwdView.setVisibility(View.VISIBLE);
            pwdErrTip.setVisibility(View.GONE);
            pwdNoticeText.setVisibility(View.GONE);
            isDown = true;
        }
        return isDown;
    }

    private TextWatcher accountWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Any edit that leaves the account non-empty empties the password field, which in turn
        // fires pwdWatcher; an empty account only hides the password clear button.
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                pwdEdit.setText("");
            } else {
                clearPwdView.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher pwdWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Typing a password removes any earlier "enter password" tip; an empty password just hides
        // its clear button.
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                clearPwdView.setVisibility(View.VISIBLE);
                pwdErrTip.setVisibility(View.GONE);
                pwdNoticeText.setVisibility(View.GONE);
            } else {
                clearPwdView.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_edit_name:
                if (!hasFocus) {
                    String mobile = accountEdit.getText().toString().trim();
                    checkAccount(mobile);
                }
                break;

            case R.id.login_edit_mm:
                if (!hasFocus) {
                    String mm = pwdEdit.getText().toString();
                    checkPassword(mm);
                }
                break;
        }
    }
    @Override
    public void onTextChange(String text) {
        if (!TextUtils.isEmpty(text)) {
            clearAccountView.setVisibility(View.VISIBLE);
            accountErrTip.setVisibility(View.GONE);
            accountNoticeText.setVisibility(View.GONE);
        } else {
            clearAccountView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives user-info login events for every login type started on this screen, not only
     * account logins.
     */
    EmptyUserListener loginListener = new EmptyUserListener() {
        @Override
        public void onLogin(boolean success, final LoginInfo loginInfo) {
            // On success the dialog stays open; onLoginComplete closes it.
            if (success) {
                // After an account login, the three stored flags are set from the checkbox
                // states recorded when the login request started.
                if (loginInfo.getType() == LoginInfo.TYPE.ACCOUNT) {
                    ConfigManager.setBoolean("", "login_save_password", savePassword, false);
                    ConfigManager.setBoolean("", "login_auto_login", autoLogin, false);
                    ConfigManager.setBoolean("", "login_auto_login_select", autoLogin, false);
                }
                // Anonymous logins get no success toast, but every successful type still reaches
                // onLoginSuccess.
                if (loginInfo.getType() != LoginInfo.TYPE.ANONY) {
                    ToastUtils.showToast("登录成功");
                }
                LoginFragment.this.onLoginSuccess();
            }else{
                // On failure the server's error text is logged and shown. Account logins then get
                // a second toast chosen by error type: 11 repeats the server text, 1 shows the
                // login-error string, and any other value shows the timeout string.
                dismissLoadingDialog();
                Logger.e(TAG, loginInfo.getErrorDesc());
                ToastUtils.showToast(loginInfo.getErrorDesc());
                if (loginInfo.getType() == LoginInfo.TYPE.ACCOUNT){
                    if (loginInfo.getErrorType() == 11) {
                        ToastUtils.showToast(loginInfo.getErrorDesc());
                    } else if (loginInfo.getErrorType() == 1) {
                        ToastUtils.showToast(getResources().getString(R.string.l_toast_login_error));
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.network_connect_timeout));
                    }
                }
            }
        }

        @Override
        public void onLoginComplete(boolean succ, final LoginInfo loginInfo, String errorMsg) {
            dismissLoadingDialog();
            if (succ) {
                if (getActivity() instanceof MVActivity) {
                    FragmentControl.getInstance().closeFragmentMv(0);
                } else {
                    FragmentControl.getInstance().closeFragmentInclude(LoginFragment.class.getName());
                }
                if(loginInfo != null){
                    userInfoHelper.putString("CurrentUserId",loginInfo.getId());

                }
            }
        }
    };


    /**
     * Creates the dialog on first use and reuses it. If creation throws, nothing is shown. Touches
     * outside the dialog do not close it.
     */
    protected final void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            try {
                loadingDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                loadingDialog = null;
                e.printStackTrace();
            }
        }
        if (loadingDialog != null) {
            loadingDialog.setMessage(msg);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    /**
     * Safe to call before any dialog exists; cancel is used rather than dismiss.
     */
    protected final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
    /**
     * 微信登录
     */
    private void loginWeChat() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }
        if (!LoginManager.getInstance().weChatLogin(MainActivity.getInstance())) {
            ToastUtils.showToast(R.string.login_start_wx_fail);
        }
    }

    /**
     * Reads the open id and access token kept by LoginManager after login and passes them to a new
     * AccountRequester on each call to fetch the user list.
     */
    public void onLoginSuccess() {
        String openId = LoginManager.getInstance().getOpenId();
        String accessToken = LoginManager.getInstance().getAccessToken();
        AccountRequester thirdLoginRequester = null;
        if (thirdLoginRequester == null) {
            thirdLoginRequester = new AccountRequester();
        }
        thirdLoginRequester.fetchUserList(openId, accessToken);
    }
}
