/*
 * Shows a full-screen sign-in popup that accepts an account and password, or starts a QQ, Weibo or
 * WeChat sign-in, and reacts to the result through the user-info observer channel. The constructor
 * inflates the layout and wires one shared click handler to every button. It also adds text and
 * focus listeners that toggle the clear buttons and error tips, and attaches loginObserver, which
 * dismiss detaches again. A login click checks the network and both fields, shows a progress
 * dialog and calls the login manager. loginObserver.onLogin later hides the dialog, closes the
 * popup and, on success, asks AccountRequester for the user list.
 */
package cn.zenrevik.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import cn.zenrevik.event.UserInfoListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.adapter.Item.GuardAdapter;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.AccountRequester;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;
import cn.zenrevik.ui.user.login.LoginFragment;
import cn.zenrevik.ui.user.login.SinaAuthListener;
import cn.zenrevik.ui.user.login.ThirdPartyAuthManager;
import cn.zenrevik.ui.user.login.TencentOAuthUiListener;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.view.AutoCompleteEmailEdit;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

public class LoginPopup extends PopupWindow implements View.OnFocusChangeListener,
        AutoCompleteEmailEdit.OnAccountChangedListener {
    /**
     * Log tag passed to every Logger call in this class.
     */
    protected static final String TAG = LoginPopup.class.getName();
    private Context context;
    private View rootView;
    private ProgressDialog progressDialog;
    /**
     * Preference store that onRegisterFinished writes the new user's id into under
     * "CurrentUserId".
     */
    private LiveRoomPrefs accountManager;

    private View clearAccountView = null;
    private View clearPwdView = null;
    private View accountErrView = null;// 账号错误显示控件
    private TextView accountNoticeView = null;
    private TextView pwdNoticeView = null;
    private View pwdErrView = null;
    private EditText accountEdit = null;
    private EditText pwdEdit = null;
    private boolean enableAccountCheck = true;
    private boolean enablePwdCheck = true;

    /**
     * The Tencent instance and the Weibo SsoHandler are fetched lazily on the first QQ or Weibo
     * click and reused on later clicks.
     */
    private Tencent tencent;
    private SsoHandler ssoHandler = null;

    /**
     * Any non-empty account edit wipes the password, so a typed password never carries over to a
     * different account. Wiping it fires pwdWatcher with empty text, which hides the password
     * clear button.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                pwdEdit.setText("");// 清空
            } else {
                clearPwdView.setVisibility(View.GONE);

            }
        }
    };
    /**
     * A non-empty password shows its clear button and hides the error tip and notice. Empty text
     * only hides the clear button, leaving any error tip as it was.
     */
    private TextWatcher pwdWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                clearPwdView.setVisibility(View.VISIBLE);
                pwdErrView.setVisibility(View.GONE);
                pwdNoticeView.setVisibility(View.GONE);
            } else {
                clearPwdView.setVisibility(View.GONE);
            }

        }
    };

    /**
     * One handler serves all eight buttons bound in initViews and dispatches on the clicked view's
     * id.
     */
    View.OnClickListener clickHandler = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_popup_close:
                    dismiss();
                    break;
                case R.id.tv_clear_account:
                    // The account is cleared first. Its watcher sees empty text and hides the
                    // password clear button before the password itself is emptied.
                    accountEdit.setText("");
                    pwdEdit.setText("");
                    break;
                case R.id.tv_clear_pwd:
                    pwdEdit.setText("");
                    break;
                case R.id.login_btn:// 登录
                {
                    // When offline, only a toast is shown: no validation runs and no progress
                    // dialog appears.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(context.getResources().getString(R.string.network_no_available));
                        return;
                    }

                    // Both values are trimmed, so text of only spaces counts as empty and shows
                    // the "enter" tip.
                    String account = accountEdit.getText().toString().trim();
                    String pwd = pwdEdit.getText().toString().trim();

                    // With && short-circuiting, an empty account stops here without calling
                    // validatePassword, so only the account tip is updated.
                    if (validateAccount(account) && validatePassword(pwd)) {
                        boolean accountValid = validateAccount(account);
                        boolean pwdValid = validatePassword(pwd);
                        if (accountValid && pwdValid) {

                            // The cast requires the popup to have been built with an Activity
                            // context.
                            KeyboardUtil.hideSoftInput((Activity) context);
                            // The dialog stays up until loginObserver.onLogin hides it on failure
                            // or on a non-anonymous success.
                            showProgress("登录中...");
                            // The outcome is handled in loginObserver.onLogin, not here.
                            LoginManager.getUserInfoMgr().login(account, pwd);
                        }
                    }
                    break;
                }
                case R.id.sign_btn:
                    // The current fragment and this popup are both closed before the registration
                    // screen opens.
                    FragmentControl.getInstance().closeCurrentFragment();

                    dismiss();

                    // 注册
                    FragmentNavigator.openRegist();
                    break;
                case R.id.login_wx_btn:
                    startWxLogin();
                    break;
                case R.id.login_qq_btn:
                    // If ThirdPartyAuthManager still returns null, the click does nothing.
                    // Exceptions from the SDK call are logged and swallowed so the click handler
                    // keeps running.
                    if (tencent == null) {
                        tencent = ThirdPartyAuthManager.getTencent();
                    }
                    if (tencent != null) {
                        try {
                            tencent.login((Activity) context, "all",
                                    new TencentOAuthUiListener());
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.login_sina_btn:
                    // Same lazy-fetch and log-on-exception pattern as the QQ case, using
                    // SinaAuthListener for the result.
                    if (ssoHandler == null) {
                        ssoHandler = ThirdPartyAuthManager.getSsoHandler();
                    }
                    if (ssoHandler != null) {
                        try {
                            ssoHandler.authorize(new SinaAuthListener());
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                            e.printStackTrace();
                        }
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Everything is built here, including attaching loginObserver, so each instance stays
     * registered as an observer until it is dismissed.
     */
    public LoginPopup(Context context) {
        super(context);

        this.context = context;
        initViews();

    }

    public void initViews() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.kwjx_login_popup, null);
        // A focusable window lets the edit texts receive keyboard input. Outside-touch dismissal
        // of a PopupWindow relies on a non-null background drawable, hence the empty
        // BitmapDrawable.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Every dismissal, whether by the close button, an outside tap or a successful login,
        // tells user-info observers that the login popup closed, passing true.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO,
                        new ObserverManager.Caller<UserInfoListener>() {
                            @Override
                            public void call() {
                                ob.onLoginPopupClosed(true);
                            }
                        });

            }
        });

        rootView.findViewById(R.id.tv_clear_account).setOnClickListener(
                clickHandler);
        rootView.findViewById(R.id.login_popup_close).setOnClickListener(
                clickHandler);
        rootView.findViewById(R.id.tv_clear_pwd).setOnClickListener(
                clickHandler);
        rootView.findViewById(R.id.login_btn).setOnClickListener(clickHandler);
        rootView.findViewById(R.id.sign_btn).setOnClickListener(clickHandler);
        rootView.findViewById(R.id.login_qq_btn).setOnClickListener(
                clickHandler);
        rootView.findViewById(R.id.login_wx_btn).setOnClickListener(
                clickHandler);
        rootView.findViewById(R.id.login_sina_btn).setOnClickListener(
                clickHandler);

        clearPwdView = rootView.findViewById(R.id.tv_clear_pwd);
        pwdErrView = rootView.findViewById(R.id.tv_pwd_err_tip);
        clearAccountView = rootView.findViewById(R.id.tv_clear_account);
        accountErrView = rootView.findViewById(R.id.tv_account_err_tip);
        accountNoticeView = (TextView) rootView
                .findViewById(R.id.tv_local_login_account_notice);
        pwdNoticeView = (TextView) rootView
                .findViewById(R.id.tv_local_login_pwd_notice);
        accountEdit = (EditText) rootView.findViewById(R.id.login_edit_name);
        pwdEdit = (EditText) rootView.findViewById(R.id.login_edit_mm);
        accountEdit.setOnFocusChangeListener(this);
        accountEdit.addTextChangedListener(accountWatcher);

        // 监听账号
        accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String text = s.toString();
                onAccountChanged(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwdEdit.setOnFocusChangeListener(this);
        pwdEdit.addTextChangedListener(pwdWatcher);

        // Paired with the detach in dismiss.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, loginObserver);

        // 用户信息数据
        accountManager = new LiveRoomPrefs(context);

        // 清空按钮显示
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
    }

    public void show(View v) {
        // v only supplies the window token; the popup is centred on screen with no offset.
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Detaching after super.dismiss means a popup that is never dismissed stays attached to
        // the observer channel.
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO,loginObserver);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs when a field loses focus, so tips appear as the user moves between
        // fields.
        switch (v.getId()) {
            case R.id.login_edit_name:
                if (!hasFocus) {
                    String account = accountEdit.getText().toString().trim();
                    validateAccount(account);
                }
                break;

            case R.id.login_edit_mm:
                if (!hasFocus) {
                    String pwd = pwdEdit.getText().toString();
                    validatePassword(pwd);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onAccountChanged(String account) {
        if (!TextUtils.isEmpty(account)) {
            clearAccountView.setVisibility(View.VISIBLE);
            accountErrView.setVisibility(View.GONE);
            accountNoticeView.setVisibility(View.GONE);
        } else {
            clearAccountView.setVisibility(View.GONE);
        }

    }

    /**
     * Callback for GuardAdapter that closes this popup when an item is selected.
     */
    public class OnDismissCallback implements GuardAdapter.GuardCallback {
        @Override
        public void onItemSelected() {
            LoginPopup.this.dismiss();
        }
    }

    //登录对话框
    protected final void showProgress(String text) {
        // One ProgressDialog is created lazily and reused. If construction throws, no dialog is
        // shown, but the login call that follows still runs.
        if (this.progressDialog == null) {
            try {
                this.progressDialog = new ProgressDialog(context);
            } catch (Exception e) {
                this.progressDialog = null;
                e.printStackTrace();
            }
        }
        if (progressDialog != null) {
            progressDialog.setMessage(text);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

    }

    //登录对话框
    protected final void hideProgress() {
        // Does nothing when no dialog was ever created.
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
        }
    }

    private void startWxLogin() {
        // loginByWx returning false shows the WeChat start-failure toast; when offline, the
        // network toast is shown instead.
        if (NetworkStateUtil.isAvailable()) {
            if (!LoginManager.getUserInfoMgr().loginByWx(MainActivity.getInstance())) {
                ToastUtils.showRes(R.string.login_start_wx_fail);
            }
        } else {
            ToastUtils.showRes(R.string.network_no_available);
        }
    }

    /**
     * Overrides only the login and registration callbacks of EmptyUserListener.
     */
    EmptyUserListener loginObserver = new EmptyUserListener() {
        @Override
        public void onLogin(boolean success, LoginInfo userInfo) {
            // The keyboard is hidden for both success and failure.
            CommonUiUtils.hideSoftInputForEditText(
                    MainActivity.getInstance(), LoginPopup.this.pwdEdit);
            if (success) {
                // Only account-and-password logins turn on the three saved-password and auto-login
                // flags.
                if (userInfo.getType() == LoginInfo.TYPE.ACCOUNT) {
                    ConfigManager.setBoolValue("", "login_save_password", true, false);
                    ConfigManager.setBoolValue("", "login_auto_login", true, false);
                    ConfigManager.setBoolValue("", "login_auto_login_select", true, false);
                }

                // An anonymous success skips the toast, the progress hide and the dismiss, but
                // onLoginSuccess below still runs for every successful type.
                if(userInfo.getType() != LoginInfo.TYPE.ANONY){
                    ToastUtils.show("登录成功");
                    LoginPopup.this.hideProgress();
                    LoginPopup.this.dismiss();
                }

                LoginPopup.this.onLoginSuccess();

            } else {
                // The failure path always toasts the error description. For account logins a
                // second toast is chosen by error type: 11 repeats the description, 1 shows the
                // login-error string, and any other value shows the network-timeout string.
                LoginPopup.this.hideProgress();

                Logger.logError(TAG, userInfo.getErrorDesc());
                ToastUtils.show(userInfo.getErrorDesc());

                if (userInfo.getType() == LoginInfo.TYPE.ACCOUNT) {
                    if (userInfo.getErrorType() == 11) {
                        ToastUtils.show(userInfo.getErrorDesc());

                    } else if (userInfo.getErrorType() == 1) {
                        ToastUtils.show(context.getResources().getString(R.string.l_toast_login_error));
                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.network_connect_timeout));
                    }
                }
            }
        }

        @Override
        public void onRegisterFinished(boolean success, LoginInfo userInfo, String errMsg) {
            // The progress dialog is hidden for both outcomes. On success, the MV fragment is
            // closed when the context is an MVActivity, otherwise LoginFragment is closed.
            hideProgress();

            if (success) {
                if (LoginPopup.this.context instanceof MVActivity) {
                    FragmentControl.getInstance().closeFragmentMv(0);
                } else {
                    FragmentControl.getInstance().closeFragmentInclude(
                            LoginFragment.class.getName());
                }

                if (userInfo != null) {
                    // Stored only when registration succeeded and returned a non-null user.
                    accountManager.putString("CurrentUserId",
                            userInfo.getId());

                }
            }
        }

    };

    public void onLoginSuccess() {
        // Credentials come from the login manager, not from the edit fields, and are passed to a
        // new AccountRequester.
        String account = LoginManager.getUserInfoMgr().getAccount();
        String pwd = LoginManager.getUserInfoMgr().getPassword();
        AccountRequester accountRequester = new AccountRequester();

        accountRequester.fetchUserList(account, pwd);
    }

    /**
     * 账号校验
     */
    private boolean validateAccount(String account) {
        // Returns false for empty input and shows the error views while hiding the clear button;
        // otherwise it does the reverse. Views are updated on every call, including during login
        // clicks.
        boolean isOK = true;
        if (TextUtils.isEmpty(account)) {
            isOK = false;

            accountNoticeView.setText("请输入账号");
            clearAccountView.setVisibility(View.GONE);
            accountErrView.setVisibility(View.VISIBLE);
            accountNoticeView.setVisibility(View.VISIBLE);
        } else {
            accountErrView.setVisibility(View.GONE);
            clearAccountView.setVisibility(View.VISIBLE);
            accountNoticeView.setVisibility(View.GONE);
        }
        return isOK;
    }

    private boolean validatePassword(String pwd) {
        // Mirrors validateAccount for the password field and its own error, notice and clear
        // views.
        boolean isOK = true;
        if (TextUtils.isEmpty(pwd)) {
            pwdNoticeView.setText("请输入密码");
            clearPwdView.setVisibility(View.GONE);
            pwdErrView.setVisibility(View.VISIBLE);
            pwdNoticeView.setVisibility(View.VISIBLE);
            isOK = false;
        } else {
            clearPwdView.setVisibility(View.VISIBLE);
            pwdErrView.setVisibility(View.GONE);
            pwdNoticeView.setVisibility(View.GONE);
        }
        return isOK;
    }

}
