/*
 * Opens screens by handing fragments to FragmentControl2, or by showing a login popup over the MV
 * activity. Each fragment-opening method first reads the current top fragment and returns without
 * action when it is already that type, so repeated triggers do not stack duplicate pages.
 */
package cn.zenrevik.ui.utils;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.FragmentControl2;
import cn.zenrevik.ui.login.LoginPopup;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.user.login.LoginFragment;
import cn.zenrevik.ui.user.myinfo.AnchorInfoFragment;
import cn.zenrevik.ui.user.photo.BigPhotoFragment;

public class PageNavigator {
    public static void showLogin(boolean isMvRecommend, int enterPoint) {
        boolean canShow = true;
        Fragment fm = FragmentControl2.getInstance().getTopFragment();
        if (fm != null && fm instanceof LoginFragment) {
            canShow = false;
        }
        if (canShow) {
            LoginFragment fragment = LoginFragment.newInstance();
            FragmentControl2.getInstance().showFragment(fragment,
                    LoginFragment.class.getName());
        }
    }

    /**
     * Anchors a LoginPopup to MVActivity's MainRootView; does nothing when there is no MVActivity
     * instance or the view is not found.
     */
    public static void showMvPanel() {
        MVActivity mvActivity = MVActivity.getInstance();
        View rootView = mvActivity != null ? mvActivity.findViewById(R.id.MainRootView) : null;
        if (rootView != null && mvActivity != null) {
            LoginPopup loginPopup = new LoginPopup(mvActivity);
            loginPopup.show(rootView);
        }
    }

    public static void showAnchorInfo(String from, long roomId, int roomMode) {
        boolean canShow = true;
        Fragment fm = FragmentControl2.getInstance().getTopFragment();
        if (fm != null && fm instanceof AnchorInfoFragment) {
            canShow = false;
        }
        if (canShow) {
            AnchorInfoFragment fragment = null;
            // Reuses a fragment already registered under the class name, so the setters below
            // update that existing instance before it is shown again.
            fragment = (AnchorInfoFragment) FragmentControl2.getInstance().findFragment(AnchorInfoFragment.class.getName());
            if (fragment == null) {
                fragment = new AnchorInfoFragment();
            }
            fragment.setMvMode(true);
            fragment.setTargetUserId(from);
            fragment.setRoomId(roomId);
            FragmentControl2.getInstance().showFragment(fragment,
                    AnchorInfoFragment.class.getName());
        }
    }

    public static void showBigPhoto(String singerId, int position) {
        boolean canShow = true;
        Fragment fm = FragmentControl2.getInstance().getTopFragment();
        if (fm != null && fm instanceof BigPhotoFragment) {
            canShow = false;
        }
        // Unlike anchor info, a fresh fragment is built on every call, so owner, index and singer
        // mode always come from these arguments.
        if (canShow) {
            BigPhotoFragment.newInstance();
            BigPhotoFragment fragment = new BigPhotoFragment();
            fragment.setOwnerId(singerId);
            fragment.setCurrentIndex(position);
            fragment.setSingerMode(true);
            // Registered under the literal tag "BigPhotoFragment", not the fully qualified class
            // name used by the other pages.
            FragmentControl2.getInstance().showFragment(fragment, "BigPhotoFragment");
        }
    }
}
