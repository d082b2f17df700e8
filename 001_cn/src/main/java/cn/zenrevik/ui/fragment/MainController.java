/*
 * Shows a one-time popup on the main activity's root view when an apply-singer check reports code
 * 1. showSingerApplyAlert starts UserApplyCheckTask only while the stored first-launch flag is
 * unset and a user is logged in. The popup itself comes from ApplySingerListener once it is
 * attached through register, and that listener sets the same flag before showing it. register must
 * run first, because it also looks up the root view the popup is anchored to. userMgrObserver
 * calls showSingerApplyAlert after a successful registration.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.event.listener.ApplySingerAdapter;
import cn.zenrevik.core.event.listener.UserListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.ui.login.SignerAlertPopup;
import cn.zenrevik.ui.show.applysinger.task.UserApplyCheckTask;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

public class MainController implements View.OnClickListener {

    private static final String TAG = "MainController";


    private LayoutInflater inflater = null;
    private Activity activity = null;

    private View rootView;

    /**
     * Makes register run its body once only; unregister does not reset it, so a later register
     * call will not attach the listener again.
     */
    private boolean initialized = false;

    public MainController(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void register() {
        if (initialized == false) {
            initialized = true;

            // Stays null until register runs, and the popup is shown against it.
            rootView = activity.findViewById(R.id.MainRootView);

            ObserverManager.attach(ObserverType.OBSERVER_APPLY_SINGER,
                    applySingerObserver);
        }
    }

    public void unregister() {
        ObserverManager.detach(ObserverType.OBSERVER_APPLY_SINGER,
                applySingerObserver);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Of its callbacks, only onRegisterFinished does anything.
     */
    UserListener userMgrObserver = new UserListener() {

        @Override
        public void onRegisterFinished(boolean succ, LoginInfo info, String errMsg) {
            // Only a successful registration triggers the apply check.
            if (succ) {
                showSingerApplyAlert();
            }
        }

        @Override
        public void onUserInfoResult(boolean succ, LoginInfo info) {
        }

        @Override
        public void onImageResult(boolean succ, Bitmap bitmap, String first, String second) {
        }

        @Override
        public void onTextResult(boolean succ, String first, String second, String third) {
        }

        @Override
        public void onMessageResult(boolean succ, String first, String second) {
        }

        @Override
        public void onCodeResult(boolean succ, String first, int code, String second) {
        }
    };

    /**
     * A single instance is kept so that detach removes the same object that attach added.
     */
    private ApplySingerListener applySingerObserver = new ApplySingerListener();

    /**
     * The same preference key gates both starting the check and showing the popup, so once it is
     * stored as true neither happens again.
     */
    private String startLunchKey = "startLunchFirst";


    private class ApplySingerListener extends ApplySingerAdapter {

        @Override
        public void onUserChecked(boolean success, int code) {
            super.onUserChecked(success, code);
            // The popup is built on every callback, even when it is not shown.
            SignerAlertPopup alertPopup = new SignerAlertPopup(R.layout.user_apply_singer_alert, MainController.this.activity, LayoutParams.MATCH_PARENT);
            switch (code) {
                // Only code 1 is handled; the success argument is not read, and other codes do
                // nothing.
                case 1:
                    LiveRoomPrefs applyPrefs = new LiveRoomPrefs(
                            MainController.this.activity);
                    boolean isFirstStartLunch = false;
                    // A missing value reads as false. It is set to true before show, so the popup
                    // appears at most once.
                    if (!applyPrefs.getBoolean(startLunchKey, isFirstStartLunch)) {
                        applyPrefs.putBoolean(startLunchKey, true);
                        alertPopup
                                .setContentAndTitle(
                                        (App.getInstance().getResources().getString(
                                                        R.string.singer_alert_submit_1)),
                                        R.string.singer_alert_submit_success1);
                        alertPopup.show(rootView);
                    }
                    break;
            }
        }
    }

    /**
     * Shows nothing itself; it only starts the check, and any popup comes later through
     * ApplySingerListener.
     */
    public void showSingerApplyAlert() {
        LiveRoomPrefs applyPrefs = new LiveRoomPrefs(
                MainController.this.activity);
        boolean isFirstStartLunch = false;
        if (!applyPrefs.getBoolean(startLunchKey, isFirstStartLunch)
                && LoginManager.getInstance().isLoggedIn()) {
            ThreadUtils.execute(new UserApplyCheckTask());
        }
    }

}
