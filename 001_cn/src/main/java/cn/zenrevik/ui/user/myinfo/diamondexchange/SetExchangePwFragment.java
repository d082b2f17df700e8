/*
 * A page for either setting (any mode except 2) or changing (mode 2) the exchange/withdrawal
 * password. The mode passed to newInstance decides the title, whether the old-password field
 * shows, and the arguments submitPassword hands to UserInfoManager.setExchangePassword. Input is
 * checked locally before any request, and the result comes back through the registered
 * UserInfoObserver's onSetPasswordFinish. That callback closes the page on success or turns a
 * server code into a toast through getErrorMessage. If a user-info refresh fails while the network
 * is up, a forced-logout dialog is shown and the page closes.
 */
package cn.zenrevik.ui.user.myinfo.diamondexchange;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modules.UserInfoManager;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.CommonUiUtils;

import java.util.List;

public class SetExchangePwFragment extends BaseFragment implements View.OnClickListener, KwTipView.ButtonClickListener
{
    private static final int STATE_INIT = 0;
    private static final int STATE_NO_NET = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_ERROR = 4;

    private View rootView;

    private KwTipView tipView;
    KwTitleBar titleBar = null;
    View loadingContent = null;
    private ProgressBar loadingBar;
    private TextView tipText;

    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private EditText oldPwdInput;
    private Button submitButton;


    /**
     * 2 means change, with the old password required. Any other value means a first-time set.
     * Changing it via setMode after the view is built does not retitle the page, and
     * updateOldPwdVisibility must be called again to update the old-password field.
     */
    private int mode;

    private LoginInfo loginInfo;
    private DisplayOptions avatarOptions;

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public static SetExchangePwFragment newInstance(int mode)
    {
        SetExchangePwFragment fragment = new SetExchangePwFragment();
        // Login info is captured at creation. onClick ignores the submit button while it stays
        // null.
        fragment.loginInfo = UserInfoManager.getInstance().getLoginInfo();
        fragment.mode = mode;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // Registered here and removed in onDestroy, so password results and info refreshes reach
        // this page while it exists.
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        retainState = true;
        super.onCreate(savedInstanceState);
    }


    private void bindClickListeners()
    {

        tipView.setOnButtonClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void checkShell()
    {
        if (loginInfo != null)
        {
            String shell = loginInfo.getShell();
            if (TextUtils.isEmpty(shell))
            {
                loginInfo.getShell();
            }
        }
    }

    private void initTitleBar()
    {
        titleBar = (KwTitleBar) rootView.findViewById(R.id.myinfo_page_header);
        String title = "";
        // The title is fixed when the view is built, from the mode at that time.
        if (mode == 2)
            title = "修改兑换提现密码";
        else title = "设置兑换提现密码";
        titleBar.setTitle(title).setBackClickListener(new KwTitleBar.BackClickListener()
        {
            @Override
            public void onBackClick()
            {
                FragmentControl.getInstance().closeCurrentFragment();
                CommonUiUtils.hideSoftInputForEditText(getActivity(), newPwdInput);
            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object obj, List objList)
    {
        rootView = inflater.inflate(R.layout.set_exchange_pw_fagment, null, false);
        rootView.setClickable(true);
        tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
        tipText = (TextView) rootView.findViewById(R.id.tv_content_tip);
        loadingContent = rootView.findViewById(R.id.myinfo_loading_content);
        newPwdInput = (EditText) rootView.findViewById(R.id.tv_change_pw_one);
        confirmPwdInput = (EditText) rootView.findViewById(R.id.tv_change_pw_two);
        oldPwdInput = (EditText) rootView.findViewById(R.id.tv_change_pw_old);
        submitButton = (Button) rootView.findViewById(R.id.bt_change);

        if (loadingContent != null)
        {
            loadingBar = (ProgressBar) rootView.findViewById(R.id.player_loading);
            loadingBar.setIndeterminateDrawable(SetExchangePwFragment.this.getResources().getDrawable(R.drawable.loading));
            loadingBar.setIndeterminate(true);
        }

        avatarOptions = DisplayOptions.fromResource(R.drawable.show_lib_default);
        avatarOptions.width = 60;
        avatarOptions.height = 60;
        avatarOptions.circle = true;
        avatarOptions.scaleType = ImageView.ScaleType.CENTER_CROP;

        bindClickListeners();
        initTitleBar();
        // Hides or shows the old-password field before any page state is applied.
        updateOldPwdVisibility();
        if (loginInfo == null)
        {
            showPageState(STATE_INIT);
        } else
        {
            checkShell();
        }

        return rootView;
    }

    /**
     * Only mode 2 shows the old-password field.
     */
    public void updateOldPwdVisibility()
    {
        if (mode == 2)
            oldPwdInput.setVisibility(View.VISIBLE);
        else oldPwdInput.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy()
    {
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        CommonUiUtils.hideSoftInputForEditText(getActivity(), newPwdInput);
        super.onDestroy();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_change:
                if (loginInfo != null)
                {
                    submitPassword();
                }
                break;
            default:
                break;
        }
    }

    public void submitPassword()
    {
        // Checks run in order: either new field empty, then a missing old password in mode 2, then
        // a mismatch. For example, with mode 2, "abc"/"abc" and an empty old password, the user
        // sees the old-password toast. "abc"/"abd" gives the mismatch toast.
        if (newPwdInput.getText().toString().trim().isEmpty() || confirmPwdInput.getText().toString().trim().isEmpty())
        {
            ToastUtils.show("你输入的密码或者重复密码不能空");
        } else if (mode == 2 && oldPwdInput.getText().toString().trim().isEmpty())
        {
            ToastUtils.show("你旧密码不能空");
        } else if (newPwdInput.getText().toString().trim().isEmpty() || confirmPwdInput.getText().toString().trim().isEmpty() || !confirmPwdInput.getText().toString().trim().equals(newPwdInput.getText().toString().trim()))
        {
            ToastUtils.show("两次密码输入不一致，请重新输入");
        } else if (newPwdInput.getText().toString().trim().isEmpty() || confirmPwdInput.getText().toString().trim().isEmpty() || confirmPwdInput.getText().toString().trim().equals(newPwdInput.getText().toString().trim()))
        {
            //发起请求
            if (mode == 2)
            {
                // In mode 2 the first argument is the old password and the third is the new one.
                // Otherwise the new password goes first and the third is empty.
                UserInfoManager.getInstance().setExchangePassword(oldPwdInput.getText().toString().trim(), mode, confirmPwdInput.getText().toString().trim());
            } else
            {
                UserInfoManager.getInstance().setExchangePassword(confirmPwdInput.getText().toString().trim(), mode, "");
            }
        }
    }

    void showPageState(int state)
    {
        // Same reset-then-hide steps as in ExchangeSerenaFragment. The tip view is shown with
        // network texts, the loading area and tip text are made visible, and each state hides some
        // of them.
        tipView.showTip();
        tipView.setTipImage(R.drawable.net_unavailable);
        tipView.setTopTextTip(R.string.net_unavailable);
        tipView.setTopButtonText(R.string.set_net_connection);

        loadingContent.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);

        switch (state)
        {
            case STATE_INIT:
                tipView.hideTip();
                tipText.setVisibility(View.GONE);
                break;
            case STATE_NO_NET:
                loadingContent.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                break;
            case STATE_SUCCESS:
                tipView.hideTip();
                loadingContent.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);

                break;
            case STATE_ERROR:   // 输入正在加载或加载失败时的提示信息
                tipView.hideTip();

                loadingContent.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                break;
        }
    }

    //********************网络监听**********************
    UserInfoObserver userInfoObserver = new UserInfoObserver()
    {

        @Override
        public void onGetMyInfoFinish(boolean sucess, LoginInfo info, String msgFromServer)
        {
            // SUCCESS is set on every info callback before the result is checked. The failure
            // branches override it.
            showPageState(STATE_SUCCESS);
            if (sucess)
            {
                if (loginInfo != null && info != null)
                    if (StringUtils.isNumeric(loginInfo.getCoin()) && StringUtils.isNumeric(info.getCoin()))
                    {
                        if (Integer.parseInt(loginInfo.getCoin()) < Integer.parseInt(info.getCoin()))
                        {
                            App.sDebug = false;
                        }
                    }

                // Takes the new info even if it is null. The submit button then stops responding.
                loginInfo = info;
                checkShell();
            } else
            {
                // 用户信息没有更新成功，提示出现错误
                // 如此时没有网络
                if (!NetworkStateUtil.isAvailable())
                {
                    // 判断是否有网络
                    showPageState(STATE_NO_NET);
                } else
                {
                    // The dialog uses MainActivity as its context, so it stays up after this page
                    // closes on the next line (only if it is on top). Its OK button opens login,
                    // and Cancel has no listener.
                    showForceLoginOutDialog();
                    if (FragmentControl.getInstance().getTopFragment() == SetExchangePwFragment.this)
                        FragmentControl.getInstance().closeCurrentFragment();
                    if (tipText != null)
                    {
                        tipText.setText(msgFromServer);
                        showPageState(STATE_ERROR);
                    }
                }
            }
        }


        @Override
        public void onSetPasswordFinish(boolean isSucess, boolean isSuccess2, String msg)
        {
            // isSucess marks a completed request and isSuccess2 an accepted change. A refused
            // change is turned into text by getErrorMessage.
            if (isSucess)
            {
                if (isSuccess2)
                {
                    ToastUtils.show("设置成功");
                    // Only a full success closes the page.
                    FragmentControl.getInstance().closeCurrentFragment();
                } else
                {
                    ToastUtils.show(getErrorMessage(msg));
                }
            } else
            {
                ToastUtils.show("设置失败");
            }
        }

    };

    /**
     * The forced-logout dialog's OK button opens the login page.
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            FragmentNavigator.openLogin(true);
        }
    };

    private void showForceLoginOutDialog()
    {
        // The dialog is built on MainActivity rather than this fragment's activity.
        CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
        dialog.setMessage(R.string.alert_force_loginout_two);
        dialog.setOkBtn(R.string.alert_confirm, confirmClickListener);
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();
    }

    @Override
    public void onTopButtonClick(View v)
    {
        if (!NetworkStateUtil.isAvailable())
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
    }


    @Override
    public void onBottomButtonClick(View v)
    {
    }

    public String getErrorMessage(String msg)
    {
        // Maps server result codes to messages. 300 and 302 give the same text, and any other
        // value, including null, falls through to the generic failure message. For example, "303"
        // selects the wrong-old-password message.
        if ("300".equals(msg))
        {
         return "用户不存在";
        }else if ("302".equals(msg))
        {
            return "用户不存在";
        }else if ("304".equals(msg))
        {
            return "更新失败";
        }else if ("303".equals(msg))
        {
            return "旧密码错误，找回密码，请联系示例客服QQ：12345678";
        }else if ("200".equals(msg))
        {
            return "设置成功";
        }
        return "设置失败";
    }

    @Override
    public void onBackPressed()
    {
        // The page closes only when it is on top, but the keyboard is hidden in either case.
        if (FragmentControl.getInstance().getTopFragment() == this)
            FragmentControl.getInstance().closeCurrentFragment();
        CommonUiUtils.hideSoftInputForEditText(getActivity(), newPwdInput);
    }
}
