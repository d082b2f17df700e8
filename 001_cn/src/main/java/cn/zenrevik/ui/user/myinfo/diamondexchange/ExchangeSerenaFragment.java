/*
 * Shows how many convertible coins the logged-in user holds and lets the user enter an amount to
 * exchange. Text typed into the amount field is copied into a separate label by
 * ConvertNumberWatcher, and the exchange button reads that label, not the field. When the account
 * status is "2", a password dialog collects a password before UserInfoManager.exchangeShell is
 * called; otherwise the call goes out with an empty password. Results come back through a
 * UserInfoObserver that is registered in onCreate and unregistered in onDestroy. User-info
 * refreshes replace loginInfo and redraw the amount label, and exchange results show a toast and
 * close the page on success.
 */
package cn.zenrevik.ui.user.myinfo.diamondexchange;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.CommonUiUtils;

import java.util.List;

public class ExchangeSerenaFragment extends BaseFragment implements View.OnClickListener, KwTipView.ButtonClickListener
{
    /**
     * Page states for showPageState. A value that matches no case leaves the base setup shown: the
     * tip view with its network texts, the loading area and the tip text all visible.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_NO_NET = 1;
    private static final int STATE_SUCCESS = 2;

    private static final int STATE_ERROR = 4;

    private View rootView;
    private MainActivity mainActivity;


    private KwTipView tipView;
    KwTitleBar titleBar = null;
    View loadingContent = null;
    private ProgressBar loadingBar;
    private TextView tipText;

    private TextView consumeNumText;
    private EditText changeNumInput;
    private TextView changeAllText;
    private TextView changeSureText;

    /**
     * Set from UserInfoManager in newInstance and replaced on each successful info refresh. While
     * null, both click branches do nothing and the page opens in STATE_INIT.
     */
    private LoginInfo loginInfo;
    private DisplayOptions imageOptions;


    /**
     * Replaced by each showPasswordDialog call and read by that dialog's OK listener.
     */
    EditText passwordInput;

    public static ExchangeSerenaFragment newInstance()
    {
        ExchangeSerenaFragment fragment = new ExchangeSerenaFragment();
        // Login info is taken when the page is created, so the page starts from what
        // UserInfoManager held at that moment.
        fragment.loginInfo = UserInfoManager.getInstance().getLoginInfo();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // Pairs with the unregister in onDestroy, so observer callbacks reach this fragment for
        // its whole life, even while it is hidden.
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        retainState = true;
        super.onCreate(savedInstanceState);
    }


    private void bindClickListeners()
    {

        tipView.setOnButtonClickListener(this);

        rootView.findViewById(R.id.bt_change).setOnClickListener(this);
        changeAllText.setOnClickListener(this);

    }

    private void refreshConvertibleShell()
    {
        if (loginInfo != null)
        {
            // An Integer, so a null count is concatenated as the text "null". A count of 25 gives
            // "可兑换星币:25个".
            Integer ConvertibleShell = loginInfo.getConvertibleShell();
            changeSureText.setText("可兑换星币:" + ConvertibleShell + "个");
        }
    }

    private void initTitleBar()
    {
        titleBar = (KwTitleBar) rootView.findViewById(R.id.myinfo_page_header);
        titleBar.setTitle("兑换星钻").setBackClickListener(new KwTitleBar.BackClickListener()
        {
            @Override
            public void onBackClick()
            {
                // The page is closed first, and the keyboard tied to the amount field is hidden
                // afterwards.
                FragmentControl.getInstance().closeCurrentFragment();
                CommonUiUtils.hideSoftInputForEditText(getActivity(), changeNumInput);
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
        mainActivity = MainActivity.getInstance();
        rootView = inflater.inflate(R.layout.exchange_serena_fagment, null, false);
        // A clickable root takes the touches itself, so taps on empty parts of this page do not
        // reach views behind it.
        rootView.setClickable(true);

        tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
        tipText = (TextView) rootView.findViewById(R.id.tv_content_tip);
        loadingContent = rootView.findViewById(R.id.myinfo_loading_content);
        consumeNumText = (TextView) rootView.findViewById(R.id.tv_consume_number);
        changeNumInput = (EditText) rootView.findViewById(R.id.tv_change_sure_num);
        changeAllText = (TextView) rootView.findViewById(R.id.tv_change_sure_all);
        changeSureText = (TextView) rootView.findViewById(R.id.tv_change_sure);

        // Every edit to the amount field is copied into consumeNumText, which is the value the
        // exchange button reads.
        changeNumInput.addTextChangedListener(new ConvertNumberWatcher());



        // The loading bar is set up only when the layout has the loading container.
        if (loadingContent != null)
        {
            loadingBar = (ProgressBar) rootView.findViewById(R.id.player_loading);
            loadingBar.setIndeterminateDrawable(ExchangeSerenaFragment.this.getResources().getDrawable(R.drawable.loading));
            loadingBar.setIndeterminate(true);
        }

        imageOptions = DisplayOptions.fromResource(R.drawable.show_lib_default);
        imageOptions.width = 60;
        imageOptions.height = 60;
        imageOptions.circle = true;
        imageOptions.scaleType = ImageView.ScaleType.CENTER_CROP;

        bindClickListeners();
        initTitleBar();
        // Without login info the page shows the init state. The amount label is filled only once
        // onGetMyInfoFinish delivers info.
        if (loginInfo == null)
        {
            showPageState(STATE_INIT);
        } else
        {
            refreshConvertibleShell();
        }

        return rootView;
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
        CommonUiUtils.hideSoftInputForEditText(getActivity(), changeNumInput);
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        super.onDestroy();
    }


    @Override
    public void onClick(View v)
    {
        // "Exchange all" writes the full convertible count into the field, and the watcher copies
        // it to the label. The exchange button reads the label: "0" shows a toast and an empty
        // string does nothing. For example, input "12" with status "1" calls exchangeShell("",
        // 12), and with status "2" it opens the password dialog for "12".
        switch (v.getId())
        {
            case R.id.tv_change_sure_all:
                if (loginInfo != null)
                {
                    changeNumInput.setText(loginInfo.getConvertibleShell() + "");
                }
                break;
            case R.id.bt_change:
                if (loginInfo != null)
                {
                    String numStr = consumeNumText.getText().toString().trim();
                    if ("0".equals(numStr))
                    {
                        ToastUtils.show("你没有填写要兑换的个数");
                        break;
                    }
                    if (!numStr.isEmpty())
                        if ("2".equals(loginInfo.getStatus()))
                        {
                            showPasswordDialog(numStr);
                        }else
                        {
                            UserInfoManager.getInstance().exchangeShell("", Integer.parseInt(numStr));
                        }

                }
                break;
            default:
                break;
        }
    }

    void showPageState(int state)
    {
        // The method first resets to a base look: the tip view showing the no-network image, text
        // and button, with the loading area and tip text visible. Each case then hides parts.
        // NO_NET keeps only the tip view, ERROR only the tip text, INIT only the loading area, and
        // SUCCESS hides all three.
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

    public void showPasswordDialog(final String thisnumStr)
    {
        // Each call builds a new dialog and overwrites passwordDialog, so the Cancel and OK
        // listeners dismiss whichever dialog was created last.
        passwordDialog = new Dialog(getActivity(), R.style.MCDialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.input_password_dg, null);

        LinearLayout ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) ll_dialog.getLayoutParams();
        // The dialog is 80% of the screen width. On a 1080 px screen that is 864 px.
        lps.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        ll_dialog.setLayoutParams(lps);

        passwordInput = (EditText) v.findViewById(R.id.ev_ipt_pw);
        Button btnLeft = (Button) v.findViewById(R.id.left);
        btnLeft.setText("取消");
        btnLeft.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (passwordDialog != null)
                {
                    passwordDialog.dismiss();
                }
            }
        });

        Button btnRight = (Button) v.findViewById(R.id.right);
        btnRight.setText("确定");
        btnRight.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A non-empty trimmed password sends the exchange for the amount captured when the
                // dialog opened. An empty one only shows a toast. Both paths dismiss the dialog,
                // so another try needs the exchange button again.
                if (passwordInput != null && passwordInput.getText().toString().trim().length()>0)
                {
                    UserInfoManager.getInstance().exchangeShell(passwordInput.getText().toString().trim(), Integer.parseInt(thisnumStr));
                }else{
                    ToastUtils.show("请输入正确的密码");
                }
                if (passwordDialog != null)
                {
                    passwordDialog.dismiss();
                }
            }
        });
        passwordDialog.setContentView(v);
        passwordDialog.show();
    }

    //********************网络监听**********************
    UserInfoObserver userInfoObserver = new UserInfoObserver()
    {

        @Override
        public void onGetMyInfoFinish(boolean sucess, LoginInfo info, String msgFromServer)
        {
            // STATE_SUCCESS is applied on every callback first. The failure branches then override
            // it with NO_NET or ERROR.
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

                // Replaced even when info is null. In that case refreshConvertibleShell skips the
                // label and later clicks do nothing.
                loginInfo = info;
                refreshConvertibleShell();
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

                    // With the network up, a failed refresh closes this page if it is on top and
                    // sends the user to login. The tip text and error state are still set on the
                    // page being closed.
                    if (FragmentControl.getInstance().getTopFragment() == ExchangeSerenaFragment.this)
                        FragmentControl.getInstance().closeCurrentFragment();
                    FragmentNavigator.openLogin(true);
                    CommonUiUtils.hideSoftInputForEditText(getActivity(), changeNumInput);
                    if (tipText != null)
                    {
                        tipText.setText(msgFromServer);
                        showPageState(STATE_ERROR);
                    }
                }
            }
        }


        @Override
        public void onExchangeShellFinish(boolean isSucess, boolean isSuccess2, int price,String msg)
        {
            // isSucess means the request completed and isSuccess2 means the exchange was accepted.
            // A completed but refused exchange is reported as a wrong password.
            if (isSucess)
            {
                if (isSuccess2)
                {
                    ToastUtils.show("兑换成功");
                    // Login info is refreshed before the page closes. The new onGetMyInfoFinish
                    // then reaches this observer until onDestroy unregisters it.
                    UserInfoManager.getInstance().refreshLoginInfo();
                    FragmentControl.getInstance().closeCurrentFragment();
                    CommonUiUtils.hideSoftInputForEditText(getActivity(), changeNumInput);
                } else
                {
                    ToastUtils.show("密码错误，请重新输入");
                }
            } else
            {
                ToastUtils.show("请求失败！");
            }
        }

    };

    @Override
    public void onTopButtonClick(View v)
    {
        // The tip's top button only toasts when the network is down. With the network up it does
        // nothing.
        if (!NetworkStateUtil.isAvailable())
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
    }


    @Override
    public void onBottomButtonClick(View v)
    {
    }

    @Override
    public void onBackPressed() {
        // The page closes only when it is the top fragment, but the keyboard is hidden in either
        // case.
        if(FragmentControl.getInstance().getTopFragment() == this)
            FragmentControl.getInstance().closeCurrentFragment();
        CommonUiUtils.hideSoftInputForEditText(getActivity(), changeNumInput);
    }

    Dialog passwordDialog = null;

    /**
     * Mirrors the whole amount field into consumeNumText after every change. The other two
     * callbacks are left empty.
     */
    class ConvertNumberWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            consumeNumText.setText(s);
        }
    }
}
