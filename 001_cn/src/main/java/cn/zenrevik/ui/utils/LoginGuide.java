package cn.zenrevik.ui.utils;

import android.view.View;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;

/**
 * Leads a user who is not logged in to logging in.
 */
public class LoginGuide {

    /**
     * The login popup over the main window; the login page when the window has no root view.
     */
    public static void showLogin() {
        MainActivity mainActivity = MainActivity.getInstance();
        View rootView = mainActivity != null ? mainActivity.findViewById(R.id.MainRootView) : null;
        if (rootView != null) {
            FragmentNavigator.showPopup(mainActivity, rootView);
        } else {
            FragmentNavigator.openLogin(false);
        }
    }
}
