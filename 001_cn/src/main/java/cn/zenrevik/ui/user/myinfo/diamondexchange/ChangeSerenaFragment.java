/*
 * Diamond exchange landing page, drawn from one LoginInfo. newInstance seeds it from
 * UserInfoManager.getLoginInfo(), and onShow asks for a refresh. userInfoObserver, registered from
 * onCreate to onDestroy, replaces it and redraws through showInfo while a view exists. hasPassword
 * reads the same field, so the password label and the mode sent on tap follow each refresh.
 */
package cn.zenrevik.ui.user.myinfo.diamondexchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.modules.UserInfoManager;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.List;

/**
 * 星钻兑换: the diamond page. It shows how many diamonds (convertible shell) can be exchanged and
 * the coin balance of the login info, and leads to the exchange, the exchange records and the
 * exchange password (set when none is set yet, status other than "2"; change otherwise). It asks
 * for fresh login info on show and redraws when it arrives.
 */
public class ChangeSerenaFragment extends BaseFragment implements View.OnClickListener {

    /** Login info status when an exchange password is set. */
    private static final String STATUS_HAS_PASSWORD = "2";
    /**
     * Mode values passed to openSetExchangePw: 1 when no exchange password exists, 2 when one
     * does.
     */
    private static final int PW_MODE_SET = 1;
    private static final int PW_MODE_CHANGE = 2;

    private View rootView;
    private TextView shellView;
    private TextView coinView;
    private TextView passwordView;
    /**
     * A fragment built without newInstance, such as one recreated by the framework, starts with
     * null here. It shows zero diamonds until a refresh arrives.
     */
    private LoginInfo loginInfo;

    public static ChangeSerenaFragment newInstance() {
        ChangeSerenaFragment fragment = new ChangeSerenaFragment();
        fragment.loginInfo = UserInfoManager.getInstance().getLoginInfo();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The observer stays registered until onDestroy. Replies that arrive while no view exists
        // still update loginInfo for the next view.
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        super.onDestroy();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.change_serena_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.change_serena_title);
        titleBar.setTitle("星钻兑换").setBackClickListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        shellView = (TextView) rootView.findViewById(R.id.change_serena_shell);
        coinView = (TextView) rootView.findViewById(R.id.change_serena_coin);
        passwordView = (TextView) rootView.findViewById(R.id.change_serena_password);
        rootView.findViewById(R.id.change_serena_exchange).setOnClickListener(this);
        rootView.findViewById(R.id.change_serena_records).setOnClickListener(this);
        passwordView.setOnClickListener(this);
        showInfo();
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each show sends a refresh. The answer comes back later through userInfoObserver, not
        // from this call.
        UserInfoManager.getInstance().refreshLoginInfo();
    }

    private boolean hasPassword() {
        return loginInfo != null && STATUS_HAS_PASSWORD.equals(loginInfo.getStatus());
    }

    private void showInfo() {
        // With no login info, the page shows zero diamonds, an empty coin line and the
        // set-password label.
        if (loginInfo == null) {
            shellView.setText("可兑换星钻:0个");
            coinView.setText("");
        } else {
            Integer shell = loginInfo.getConvertibleShell();
            // A null convertible shell is shown as 0, giving "可兑换星钻:0个"; a null coin is shown as
            // "0".
            shellView.setText("可兑换星钻:" + (shell == null ? 0 : shell) + "个");
            coinView.setText("星币余额:" + (loginInfo.getCoin() == null ? "0" : loginInfo.getCoin()));
        }
        passwordView.setText(hasPassword() ? "修改兑换密码" : "设置兑换密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_serena_exchange:
                PageJumper.openExchangeSerena();
                break;
            case R.id.change_serena_records:
                PageJumper.openDiamondRecords();
                break;
            case R.id.change_serena_password:
                // The mode is read at tap time. A refresh that changed the status to "2" turns the
                // next tap from set into change.
                FragmentNavigator.openSetExchangePw(hasPassword() ? PW_MODE_CHANGE : PW_MODE_SET);
                break;
            default:
                break;
        }
    }

    UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onGetMyInfoFinish(boolean success, LoginInfo info, String msgFromServer) {
            // Failed or empty replies leave the last loginInfo and the screen as they were.
            if (success && info != null) {
                loginInfo = info;
                // With no view, drawing is skipped but the new loginInfo is still kept.
                // createContentView draws it when it calls showInfo again.
                if (rootView != null) {
                    showInfo();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Clearing rootView makes the observer skip redraws until a new view is created.
        rootView = null;
        super.onDestroyView();
    }
}
