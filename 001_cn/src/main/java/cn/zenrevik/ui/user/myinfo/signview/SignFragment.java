/*
 * Shows today's sign state from the LoginInfo held by LoginManager; this fragment reads that info
 * and the sign answer updates it. createContentView sets the month label, adds a CalendarView
 * whose sign-count callback writes the count text, and calls showSignState. isSignedToday tests
 * today's bit in the curmap number through the calendar view. onClick checks login, network and a
 * numeric user id, disables the button and sends the request through a SignInController made on
 * first use. The answer goes to signObserver, registered for sign events from onCreate to
 * onDestroy, which passes it to the controller, stores the new sign info and redraws.
 */
package cn.zenrevik.ui.user.myinfo.signview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.SignInListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.signin.SignInController;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.Calendar;
import java.util.List;

/**
 * 每日签到: this month's calendar with the signed days (drawn by CalendarView from the logged-in
 * user's sign info), the number of signed days and the sign button. Signing sends the sign-in
 * request; a successful answer carries the new sign info, which is kept on the login info and
 * redrawn. Without a login the button opens the login page instead.
 */
public class SignFragment extends BaseFragment implements View.OnClickListener {

    /** signStatus of an answer when today is signed. */
    private static final int STATUS_SIGNED = 1;

    /**
     * Null once the views are gone; signObserver checks it before it touches any view.
     */
    private View rootView;
    private CalendarView calendarView;
    private TextView countView;
    private Button signButton;
    /**
     * Made on the first sign tap and then reused; while it exists the observer passes every answer
     * to it.
     */
    private SignInController signController;

    public static SignFragment newInstance() {
        return new SignFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ObserverManager.register(ObserverType.OBSERVER_SIGN, signObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.unregister(ObserverType.OBSERVER_SIGN, signObserver);
        super.onDestroy();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.sign_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.sign_title);
        titleBar.setMainTitle("每日签到").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        TextView monthView = (TextView) rootView.findViewById(R.id.sign_month);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1, so March shows as 3月.
        monthView.setText(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月");
        countView = (TextView) rootView.findViewById(R.id.sign_count);
        signButton = (Button) rootView.findViewById(R.id.sign_button);
        signButton.setOnClickListener(this);

        calendarView = new CalendarView(getActivity());
        // The calendar view reports how many days it counts as signed; the count text changes only
        // through this callback.
        calendarView.setUpgradeSignNumerObserver(new CalendarView.UpgradeSignNumberListener() {
            @Override
            public void onSignNumberChanged(int signNumber) {
                countView.setText("本月已签到" + signNumber + "天");
            }
        });
        FrameLayout container = (FrameLayout) rootView.findViewById(R.id.sign_calendar_container);
        // The calendar view is built in code and fills the container from the layout.
        container.addView(calendarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Sets the button and calendar from the stored sign info before any request, so a day
        // already signed shows a disabled button at once.
        showSignState();
        return rootView;
    }

    /**
     * Whether today's bit is set in this month's sign map of the login info.
     */
    private boolean isSignedToday() {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        if (loginInfo == null || loginInfo.getSignInfo() == null) {
            return false;
        }
        // curmap holds this month's sign map as a decimal number; a value that is not numeric
        // counts as not signed.
        String curmap = loginInfo.getSignInfo().getCurmap();
        if (!StringUtils.isNumeric(curmap)) {
            return false;
        }
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Days of the month start at 1 and bit indexes at 0, so on the 5th bit 4 is tested.
        return calendarView.isBitSet(Long.parseLong(curmap), day - 1);
    }

    private void showSignState() {
        boolean signed = isSignedToday();
        signButton.setText(signed ? "今日已签到" : "签到");
        signButton.setEnabled(!signed);
        // Redraws the calendar from sign info that may have just changed.
        calendarView.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.sign_button) {
            return;
        }
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        // With no login, or no login info, the login page opens and no request is sent.
        if (!LoginManager.getInstance().isLogin() || loginInfo == null) {
            FragmentNavigator.openLogin(true);
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }
        // The id must be numeric for Integer.parseInt below; otherwise the tap does nothing, with
        // no message.
        if (!StringUtils.isNumeric(loginInfo.getId())) {
            return;
        }
        if (signController == null) {
            signController = new SignInController();
        }
        // Disabled so further taps send nothing while a request is out; the answer handler decides
        // whether to enable it again.
        signButton.setEnabled(false);
        // Current time in whole seconds since the epoch, as a string.
        String tm = String.valueOf(System.currentTimeMillis() / 1000);
        signController.requestSignIn(Integer.parseInt(loginInfo.getId()), loginInfo.getSid(), tm, null, null);
    }

    SignInListener signObserver = new SignInListener() {
        @Override
        public void onSignIn(LiveConstants.LoadResult result, SignInfo signInfo, int type, int signStatus) {
            // Passed on first, even when the views are gone, so the controller sees every answer.
            if (signController != null) {
                signController.onSignIn(result, signInfo, type, signStatus);
            }
            if (rootView == null) {
                return;
            }
            if (result == LiveConstants.LoadResult.SUCCESS) {
                LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
                // The new sign info replaces the stored one so that isSignedToday in showSignState
                // reads it; a null signInfo keeps the old one.
                if (signInfo != null && loginInfo != null) {
                    loginInfo.setSignInfo(signInfo);
                }
                // A successful answer with any status other than 1 is reported as already signed.
                if (signStatus == STATUS_SIGNED) {
                    ToastUtils.show("签到成功");
                } else {
                    ToastUtils.show("今天已经签过到了");
                }
            } else {
                ToastUtils.show("签到失败，请稍后重试");
            }
            showSignState();
            // After a failed answer, with today still unsigned, the button ends enabled so the
            // user can try again.
            if (!isSignedToday() && result != LiveConstants.LoadResult.SUCCESS) {
                signButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }
}
