/*
 * Registration screen that collects a username, a password, a password confirmation and a locally
 * generated image captcha. Each field is validated when it loses focus and again on submit, and
 * then LoginManager is asked to register. The fragment listens as a user-info observer: when
 * registration succeeds it logs in with the returned name and password, and it closes itself when
 * the matching login succeeds. The QQ and Sina buttons start third-party authorization, and those
 * logins also close the screen. The observer is attached when the content view is built and
 * detached in onDestroy, and gift observers are told false on create and true on destroy.
 */
package cn.zenrevik.ui.user.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.KeyboardUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.listeners.GiftObserver;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.VerifyCodeManager;
import cn.zenrevik.ui.view.AutoCompleteEmailEdit;
import cn.zenrevik.ui.view.ProtocolClickListener;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class RegistFragment extends BaseFragment implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, AutoCompleteEmailEdit.OnInputChangeListener {

    /***
     * TAG : 标签名
     */
    protected static final String TAG = RegistFragment.class.getName();
    /*整个view*/
    private View rootView = null;
    /*清除账号的那个叉*/
    private View accountClearBtn = null;
    /*清除密码框的那个叉*/
    private View pwdClearBtn = null;
    /*清除确认密码的那个叉*/
    private View pwdVerifyClearBtn = null;
    /*输入用户名错误*/
    private View accountErrTip = null;
    /*输入密码错误*/
    private View pwdErrTip = null;
    /*确认密码错误*/
    private View pwdVerifyErrTip = null;
    /*用户名提示*/
    private TextView accountNotice = null;
    /*密码提示*/
    private TextView pwdNotice = null;
    /*验证码错误提示*/
    private TextView yzmNotice = null;
    /*确认密码提示*/
    private TextView pwdVerifyNotice = null;
    /*用户名输入框*/
    private AutoCompleteEmailEdit nameEdit = null;
    /*密码输入框*/
    private EditText pwdEdit = null;
    /* 密码确认框*/
    private EditText pwdVerifyEdit = null;
    /*输入验证码*/
    private EditText yzmEdit = null;
    /*qq*/
    private Tencent qqTencent;
    /*SsoHandler*/
    private SsoHandler sinaSsoHandler = null;//sso instance put here
    /*同意协议的勾选框*/
    private CheckBox passwordCheckBox = null;
    /*这个画面有没有保存一下上一次登录的用户名和密码*/
    private boolean savePassword = false;
    private boolean agreed = false;
    private TextView protocolText = null;
    /*显示验证码*/
    private ImageView codeImage;
    /*验证码*/
    private String verifyCode;
    /**
     * Created lazily by showProgress and reused for both the register phase and the following
     * login phase.
     */
    private ProgressDialog progressDialog;

    private KwTitleBar titleBar;

    public static RegistFragment newInstance() {
        return new RegistFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        standalone = true;
        // Tells every GiftObserver the state is false while this screen exists; onDestroy sends
        // true, so these two notifications are meant to stay paired.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GiftObserver>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(false);
            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Builds the view with no data and hands it to the base fragment to display.
        View v = createContentView(getInflater(), null, null);
        showContentView(v);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.regist, null);
        // A clickable root consumes touches on its empty areas instead of letting them reach views
        // underneath.
        rootView.setClickable(true);
        rootView.findViewById(R.id.tv_clear_account).setOnClickListener(clickListener);//点这个清除用户名
        rootView.findViewById(R.id.tv_clear_pwd).setOnClickListener(clickListener);//点这个清除密码
        rootView.findViewById(R.id.tv_clear_pwd_verify).setOnClickListener(clickListener);//点这个清除确认密码
        rootView.findViewById(R.id.sign_btn).setOnClickListener(clickListener);//点这个进行注册
        rootView.findViewById(R.id.login_qq_btn).setOnClickListener(clickListener);//点这个进行qq登录
        rootView.findViewById(R.id.login_sina_btn).setOnClickListener(clickListener);//点这个进行sina登录
        rootView.findViewById(R.id.tv_longin).setOnClickListener(clickListener);//点这个进行登录

        //显示验证码
        codeImage = (ImageView) rootView.findViewById(R.id.iv_showCode);//显示验证码，点击重新切换一下验证码
        // verifyCode is read right after the image is created, and validateVerifyCode compares
        // input against it; the tap handler for the image repeats the same pair of calls.
        codeImage.setImageBitmap(VerifyCodeManager.getInstance().createCodeImage());
        codeImage.setOnClickListener(clickListener);
        verifyCode = VerifyCodeManager.getInstance().getCode();
        yzmEdit = (EditText) rootView.findViewById(R.id.et_regist_mm_yzm);

        pwdClearBtn = rootView.findViewById(R.id.tv_clear_pwd);
        pwdErrTip = rootView.findViewById(R.id.tv_pwd_err_tip);
        accountClearBtn = rootView.findViewById(R.id.tv_clear_account);
        accountErrTip = rootView.findViewById(R.id.tv_account_err_tip);
        pwdVerifyClearBtn = rootView.findViewById(R.id.tv_clear_pwd_verify);
        pwdVerifyErrTip = rootView.findViewById(R.id.tv_pwd_verify_err_tip);

        accountNotice = (TextView) rootView.findViewById(R.id.tv_local_regist_account_notice);
        pwdNotice = (TextView) rootView.findViewById(R.id.tv_local_regist_pwd_notice);
        yzmNotice = (TextView) rootView.findViewById(R.id.tv_local_regist_yzm_verify_notice);
        pwdVerifyNotice = (TextView) rootView.findViewById(R.id.tv_local_regist_pwd_verify_notice);
        //用户名，密码，确认密码  输入框
        nameEdit = (AutoCompleteEmailEdit) rootView.findViewById(R.id.regist_edit_name);
        pwdEdit = (EditText) rootView.findViewById(R.id.regist_edit_mm);
        pwdVerifyEdit = (EditText) rootView.findViewById(R.id.regist_edit_mm_verify);
        //点这里看 隐私政策
        rootView.findViewById(R.id.regist_protocol_text_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私政策
                ProtocolDialog dialog = new ProtocolDialog(getActivity(), R.layout.local_login_privacy, R.style.ProtocolDialog);
                dialog.show();
            }
        });

        //协议文字
        protocolText = (TextView) rootView.findViewById(R.id.regist_protocol_text);
        //同意协议的勾选框
        passwordCheckBox = (CheckBox) rootView.findViewById(R.id.regist_cb_password);

        //勾选状态监听
        passwordCheckBox.setOnCheckedChangeListener(this);
        //用户名有错误
        accountErrTip.setBackgroundResource(R.drawable.pop_login);
        //密码有错误 的提示
        pwdErrTip.setBackgroundResource(R.drawable.pop_login);
        //密码第二次验证 的提示
        pwdVerifyErrTip.setBackgroundResource(R.drawable.pop_login);
        //用户名的东西 智能 提示
        nameEdit.setOnFocusChangeListener(RegistFragment.this);
        // Typing in the name field reports through onInputChange, which hides the account error
        // while text is present.
        nameEdit.setOnInputChangeListener(RegistFragment.this);
        //密码输入框
        pwdEdit.setOnFocusChangeListener(RegistFragment.this);
        pwdEdit.addTextChangedListener(pwdWatcher);
        //验证码编辑框
        yzmEdit.setOnFocusChangeListener(RegistFragment.this);
        yzmEdit.addTextChangedListener(yzmWatcher);
        //确认密码输入框
        pwdVerifyEdit.setOnFocusChangeListener(RegistFragment.this);
        pwdVerifyEdit.addTextChangedListener(pwdVerifyWatcher);

        // Attached here and detached in onDestroy; loginObserver receives both the registration
        // result and the later login result.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, loginObserver);//注册用户信息观察者
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts with the agreement box ticked, so submit passes the agreement check unless the
        // user unticks it.
        passwordCheckBox.setChecked(true);// 默认开启
        // The cast requires the layout text to be a plain String; if the TextView held styled
        // text, this would throw ClassCastException.
        String text = (String) protocolText.getText();
        SpannableStringBuilder protocolString = new SpannableStringBuilder(text);
        // Characters from index 7 up to, but not including, 13 are colored and made clickable;
        // these offsets are tied to the layout's protocol text, and setSpan throws if that text is
        // shorter than 13 characters.
        protocolString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.blue_4768e1)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolString.setSpan(protocolClickListener, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(protocolString);
        // LinkMovementMethod is what lets the clickable span receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        super.onViewCreated(view, savedInstanceState);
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
    public void onDestroyView() {
        // Hides the soft keyboard before the view goes away.
        KeyboardUtil.hideKeyboard(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy means no registration or login result reaches this
        // fragment afterwards.
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, loginObserver);
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GiftObserver>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(true);
            }
        });
        super.onDestroy();
    }


    //我已经仔细阅读一下
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.regist_cb_password:
                if (isChecked) {
                    passwordCheckBox.setChecked(true);
                } else {
                    passwordCheckBox.setChecked(false);
                }
                break;
        }
    }


    public boolean isNicknameValid(String nickname) {
        // Whole-string match of 2 to 16 characters drawn from CJK ideographs U+4E00 to U+9FA5,
        // ASCII letters, digits or underscore; e.g. "ab_1" gives true, while "a" and "ab-1" give
        // false.
        String nickPattern = "[\u4E00-\u9FA5_a-zA-Z0-9_]{2,16}";
        Pattern p = Pattern.compile(nickPattern);
        Matcher m = p.matcher(nickname);
        return m.matches();
    }

    /**
     * 判断字符串中是否找不到 2-20 位由中文、字母、数字或_组成的片段
     * 找不到（视为非法）:true;
     */
    private boolean containsInvalidChars(String cs) {
        boolean flag = false;
        String regEx = "[\u4E00-\u9FA5_a-zA-Z0-9_]{2,20}";//2-20 位中文，字母，数字，下划线
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(cs);
        // find succeeds on the first run of 2 to 20 allowed characters anywhere in cs; e.g. for
        // "ab" it finds "ab", so the method returns false.
        if (!m.find()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Checks run in order: empty, length 2 to 20, leading digit, allowed-character run. The clear
     * button shows only when every check passes; each failure shows the tip and its notice.
     */
    private boolean validateAccount(String cs) {
        boolean flag = false;
        if (TextUtils.isEmpty(cs)) {
            accountNotice.setText("5-20位的用户名（登录用）");
            accountClearBtn.setVisibility(View.GONE);
            accountErrTip.setVisibility(View.VISIBLE);
            accountNotice.setVisibility(View.VISIBLE);
            flag = false;
        } else {
            // Length counts UTF-16 chars of the trimmed text: "a" fails here, while "ab" moves on
            // to the next check.
            if (cs.length() < 2 || cs.length() > 20) {
                accountNotice.setText("请输入5-20位用户名");
                accountClearBtn.setVisibility(View.GONE);
                accountErrTip.setVisibility(View.VISIBLE);
                accountNotice.setVisibility(View.VISIBLE);
                flag = false;
            } else {
                String num = "01234567890";
                // Looks up the first character in the digit string; e.g. "9abc" is rejected at
                // this step.
                if (num.contains(cs.substring(0, 1))) {
                    accountNotice.setText("用户名不能由数字开头");
                    accountClearBtn.setVisibility(View.GONE);
                    accountErrTip.setVisibility(View.VISIBLE);
                    accountNotice.setVisibility(View.VISIBLE);
                    flag = false;
                } else {
                    if (containsInvalidChars(cs)) {
                        accountNotice.setText("用户名包含无效字符");
                        accountClearBtn.setVisibility(View.GONE);
                        accountErrTip.setVisibility(View.VISIBLE);
                        accountNotice.setVisibility(View.VISIBLE);
                        flag = false;
                    } else {
                        accountClearBtn.setVisibility(View.VISIBLE);
                        accountErrTip.setVisibility(View.GONE);
                        accountNotice.setVisibility(View.GONE);
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    //密码提示
    private boolean validatePassword(String cs) {
        // Checks run in the order empty, fewer than 6, more than 16; e.g. "abc12" gets the 6
        // message and a 17-character text gets the 16 message. Lengths 6 to 16 pass with any
        // characters.
        boolean flag = false;
        if (TextUtils.isEmpty(cs)) {
            pwdNotice.setText("请输入密码");
            pwdClearBtn.setVisibility(View.GONE);
            pwdErrTip.setVisibility(View.VISIBLE);
            pwdNotice.setVisibility(View.VISIBLE);
            flag = false;
        } else if (cs.length() < 6) {
            pwdNotice.setText("密码不能少于6位");
            pwdClearBtn.setVisibility(View.GONE);
            pwdErrTip.setVisibility(View.VISIBLE);
            pwdNotice.setVisibility(View.VISIBLE);
            flag = false;
        } else if (cs.length() > 16) {
            pwdNotice.setText("密码不能超过16位");
            pwdClearBtn.setVisibility(View.GONE);
            pwdErrTip.setVisibility(View.VISIBLE);
            pwdNotice.setVisibility(View.VISIBLE);
            flag = false;
        } else {
            pwdClearBtn.setVisibility(View.VISIBLE);
            pwdErrTip.setVisibility(View.GONE);
            pwdNotice.setVisibility(View.GONE);
            flag = true;
        }
        return flag;
    }

    //验证码正确与否判断
    private boolean validateVerifyCode(String cs) {
        // The given text is compared with verifyCode ignoring case. Success leaves the notice
        // as it is; yzmWatcher hides it once text is entered.
        boolean flag = false;
        String yzm = cs;
        // Example: input "aB3x" matches a code of "Ab3X".
        if (!yzm.toLowerCase().equals(verifyCode.toLowerCase())) {
            yzmNotice.setText("验证码错误");
            yzmNotice.setVisibility(View.VISIBLE);
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    //重新密码
    private boolean validatePasswordConfirm(String cs, String verifyCS) {
        String pwd = cs;
        boolean flag = false;
        // Only an empty confirmation or a mismatch fails; the first password's own length rules
        // are not checked here.
        if (TextUtils.isEmpty(verifyCS)) {
            pwdVerifyNotice.setText("请再次输入密码");
            pwdVerifyClearBtn.setVisibility(View.GONE);
            pwdVerifyErrTip.setVisibility(View.VISIBLE);
            pwdVerifyNotice.setVisibility(View.VISIBLE);
            flag = false;
        } else {
            // The comparison is exact and case-sensitive, on the trimmed text of both fields.
            if (pwd.equals(verifyCS)) {
                pwdVerifyClearBtn.setVisibility(View.VISIBLE);
                pwdVerifyErrTip.setVisibility(View.GONE);
                pwdVerifyNotice.setVisibility(View.GONE);
                flag = true;
            } else {
                pwdVerifyNotice.setText("两次密码不一致");
                pwdVerifyClearBtn.setVisibility(View.GONE);
                pwdVerifyErrTip.setVisibility(View.VISIBLE);
                pwdVerifyNotice.setVisibility(View.VISIBLE);
                flag = false;
            }
        }
        return flag;
    }

    //失去焦点的时候校验
    public void onFocusChange(View v, boolean hasFocus) {
        // A field is checked only when it loses focus; gaining focus does nothing.
        switch (v.getId()) {
            case R.id.regist_edit_name: {
                if (!hasFocus) {
                    validateAccount(nameEdit.getText().toString().trim());
                }
                break;
            }

            case R.id.regist_edit_mm: {
                if (!hasFocus) {
                    validatePassword(pwdEdit.getText().toString().trim());
                }
                break;
            }

            case R.id.regist_edit_mm_verify: {
                if (!hasFocus) {
                    // Compares against the password field's current text at the moment the
                    // confirmation field loses focus.
                    validatePasswordConfirm(pwdEdit.getText().toString().trim(), pwdVerifyEdit.getText().toString().trim());
                }
                break;
            }

            case R.id.et_regist_mm_yzm: {
                if (!hasFocus) {
                    validateVerifyCode(yzmEdit.getText().toString().trim());
                }
                break;
            }
            default:
                break;
        }
    }

    //密码监听
    private TextWatcher pwdWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Any text hides the error and notice at once; the length rules run again only on focus
        // loss or submit.
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                pwdClearBtn.setVisibility(View.VISIBLE);
                pwdErrTip.setVisibility(View.GONE);
                pwdNotice.setVisibility(View.GONE);
            } else {
                pwdClearBtn.setVisibility(View.GONE);
            }
        }
    };
    //验证码监听
    private TextWatcher yzmWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Hides the captcha notice as soon as any text is typed; clearing the field does not show
        // the notice again.
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                yzmNotice.setVisibility(View.GONE);

            }

        }
    };
    //密码第二遍监听
    private TextWatcher pwdVerifyWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // Behaves like pwdWatcher for the confirmation field; the match check itself waits for
            // focus loss or submit.
            if (!TextUtils.isEmpty(s.toString())) {
                pwdVerifyClearBtn.setVisibility(View.VISIBLE);
                pwdVerifyErrTip.setVisibility(View.GONE);
                pwdVerifyNotice.setVisibility(View.GONE);
            } else {
                pwdVerifyClearBtn.setVisibility(View.GONE);
            }
        }
    };

    //点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        // One handler serves the clear buttons, submit, captcha refresh, both third-party logins
        // and the switch to login, chosen by view id.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_clear_account: {//点这个清除用户名
                    nameEdit.setText("");
                    break;
                }

                case R.id.tv_clear_pwd: {//点这个清除密码
                    // Setting empty text fires pwdWatcher, which hides the clear button again.
                    pwdEdit.setText("");
                    break;
                }

                case R.id.tv_clear_pwd_verify: {//点这个清除确认密码
                    pwdVerifyEdit.setText("");
                    break;
                }

                case R.id.sign_btn: {//点这个进行注册
                    // The network is checked before any field, so an offline tap shows only this
                    // toast.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(getResources().getString(R.string.network_no_available));
                        return;
                    }
                    String name = nameEdit.getText().toString().trim();
                    String pwd = pwdEdit.getText().toString().trim();
                    String pwdVerify = pwdVerifyEdit.getText().toString().trim();
                    String yzm = yzmEdit.getText().toString().trim();
                    // The checks short-circuit in the order account, password, confirmation,
                    // captcha, and only the first failing one updates its tip; e.g. with a bad
                    // name and a bad password, only the name error appears.
                    if (!validateAccount(name) || !validatePassword(pwd) || !validatePasswordConfirm(pwd, pwdVerify) || !validateVerifyCode(yzm)) {
                        return;
                    }
                    // Checked after the fields, so field errors are shown first.
                    if (!passwordCheckBox.isChecked()) {
                        ToastUtils.show("您还没有阅读注册协议，请选中协议!");
                        return;
                    }
                    KeyboardUtil.hideKeyboard(getActivity());
                    // Reached only with the box ticked, so this stores true; onRegisterFinished
                    // saves the value as login_save_password.
                    savePassword = passwordCheckBox.isChecked();
                    // The result arrives through loginObserver.onRegisterFinished, which dismisses
                    // this dialog.
                    showProgress("注册中...");
                    LoginManager.getInstance().register(name, pwd);
                    break;
                }

                case R.id.iv_showCode: {//点这个切换一下验证码
                    // Regenerates the picture and its code together, so the next comparison uses
                    // the new code.
                    codeImage.setImageBitmap(VerifyCodeManager.getInstance().createCodeImage());
                    verifyCode = VerifyCodeManager.getInstance().getCode();
                    break;
                }

                case R.id.login_qq_btn: {//点这个进行qq登录
                    // The QQ client is fetched once and kept; if it is still null, the tap does
                    // nothing.
                    if (qqTencent == null) {
                        qqTencent = ThirdPartyAuthManager.getTencent();
                    }
                    if (qqTencent != null) {
                        try {
                            TencentOAuthUiListener listener = new TencentOAuthUiListener();
                            // Results go to TencentOAuthUiListener; an exception from login is
                            // logged and the tap is otherwise ignored.
                            qqTencent.login(getActivity(), "all", listener);

                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case R.id.login_sina_btn: {//点这个进行sina登录
                    if (sinaSsoHandler == null) {
                        // Fetched once and kept like the QQ client; the new SinaAuthListener runs
                        // in its default login mode.
                        sinaSsoHandler = ThirdPartyAuthManager.getSsoHandler();
                    }
                    if (sinaSsoHandler != null) {
                        try {
                            SinaAuthListener listener = new SinaAuthListener();
                            sinaSsoHandler.authorize(listener);
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case R.id.tv_longin: {//点这个进行登录
                    // Closes this screen before opening the login screen.
                    FragmentControl.getInstance().closeCurrentFragment();
                    FragmentNavigator.openLogin(false);
                }
                default:
                    break;
            }
        }
    };

    //点这里看 服务协议
    ProtocolClickListener protocolClickListener = new ProtocolClickListener() {
        // Invoked from the span on the protocol text; it opens the service-agreement layout in the
        // same dialog class that the privacy link uses.
        public void onClick(View v) {
            //服务协议
            ProtocolDialog dialog = new ProtocolDialog(getActivity(), R.layout.local_login_protocol, R.style.ProtocolDialog);
            dialog.show();
        }
    };

    @Override
    public void onInputChange(String text) {
        // Mirrors pwdWatcher for the name field: any text hides the error and notice, and empty
        // text hides the clear button.
        if (!TextUtils.isEmpty(text)) {
            accountClearBtn.setVisibility(View.VISIBLE);
            accountErrTip.setVisibility(View.GONE);
            accountNotice.setVisibility(View.GONE);
        } else {
            accountClearBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 注册用户信息管理接口佛监听器
     */
    LoginInfo loginInfo = null;
    /**
     * Receives both registration and login results while attached; it runs the register-then-login
     * sequence started by the submit button.
     */
    EmptyUserListener loginObserver = new EmptyUserListener() {
        @Override
        public void onRegisterFinished(boolean success, LoginInfo userInfo, String errorMessage) {
            // The progress dialog is dismissed first, whatever the outcome.
            dismissProgress();
            if (success) {
                // Saves the agreement flag captured at submit under login_save_password before
                // logging in.
                ConfigManager.setBoolValue("", "login_save_password", savePassword, false);
                // A success may still carry a description, which is then shown as a toast.
                if (!TextUtils.isEmpty(userInfo.getErrorDesc())) {
                    ToastUtils.show(userInfo.getErrorDesc());
                }
                // Kept so that onLogin can tell the auto-login for this account from other
                // logins.
                loginInfo = userInfo;
                showProgress("正在登录..");
                // Logs in with the name and password the result carries; the outcome returns
                // through onLogin below, while the progress dialog shows the login message.
                LoginManager.getInstance().login(userInfo.getName(), userInfo.getPwd());
            } else if (10 == userInfo.getErrorType()) {

                CommonDialog dialog = new CommonDialog(getActivity(), -1);
                dialog.setTitle(R.string.alert_title);
                dialog.setMessage(userInfo.getErrorDesc());
                dialog.setOkButton("确定", (View.OnClickListener) null);
                dialog.show();

            } else {
                // A description equal to 网络错误 is replaced by the timeout string; any other
                // description is shown as it is.
                if ("网络错误".equals(userInfo.getErrorDesc())) {
                    ToastUtils.show(getResources().getString(R.string.network_connect_timeout));
                } else {
                    ToastUtils.show(userInfo.getErrorDesc());
                }
            }
        }

        @Override
        public void onLogin(boolean success, LoginInfo userInfo) {
            // Reacts only to the login started after registration, matched by name, or to any
            // login whose type is not ACCOUNT, such as the Sina login built by SinaAuthListener.
            // Other account logins are ignored and leave the progress dialog showing.
            if ((loginInfo != null && !TextUtils.isEmpty(loginInfo.getName()) && loginInfo.getName().equals(userInfo.getName())) || userInfo.getType() != LoginInfo.TYPE.ACCOUNT) {
                dismissProgress();
                if (success) {
                    // Success closes this screen.
                    FragmentControl.getInstance().closeCurrentFragment();
                    //执行与登陆成功有关的动作
                } else {
                    // On failure, a dialog is shown whose OK button reopens the login screen, and
                    // the error is also logged and shown as a toast.
                    showErrorDialog("用户名注册后登陆异常，请重新登录");
                    Logger.error(TAG, userInfo.getErrorDesc());
                    ToastUtils.show(userInfo.getErrorDesc());
                }
            }
        }
    };

    protected final void showProgress(String msg) {
        // One dialog is created on first use and reused; if creation throws, the field stays null
        // and nothing is shown.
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
            // Touches outside the dialog do not close it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    protected final void dismissProgress() {
        if (progressDialog != null) {
            // Does nothing if no dialog was ever created.
            progressDialog.cancel();
        }
    }

    public void showErrorDialog(String msg) {
        // Shown only when MainActivity has a live instance; otherwise onLogin's log entry and
        // toast are all the user gets.
        if (MainActivity.getInstance() != null) {
            CommonDialog dialog = new CommonDialog(getActivity(), -1);
            dialog.setTitle("登陆异常");
            dialog.setMessage(msg);
            dialog.setOkButton("确定", okClickListener);
            dialog.show();
        }
    }

    //点击确认 登录
    View.OnClickListener okClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Closes registration and opens login, passing true where the login link at tv_longin
            // passes false.
            FragmentControl.getInstance().closeCurrentFragment();
            FragmentNavigator.openLogin(true);
        }
    };
}
