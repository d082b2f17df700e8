package cn.zenrevik.ui.utils;

import android.view.View;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;

/**
 * Prompts the live screens show when the user may not go on: not logged in, not a singer, or a
 * room this version cannot play. Each does nothing while MainActivity is not up.
 */
public class LiveDialogs {

    /**
     * Login popup over the main window, for actions that need a logged-in user.
     */
    public static void showMainRootHint() {
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity == null) {
            return;
        }
        View rootView = mainActivity.findViewById(R.id.MainRootView);
        if (rootView != null) {
            FragmentNavigator.showPopup(mainActivity, rootView);
        }
    }

    /**
     * Asks the user to log in; confirming opens the login page.
     */
    public static void showLoginDialog() {
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(mainActivity, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage("登录后才能进行此操作，是否现在登录？");
        dialog.setOkButton("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.openLogin(false);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shown when a user who is not a singer tries to go live; offers the singer application.
     */
    public static void showApplySingerDialog() {
        if (MainActivity.getInstance() == null) {
            return;
        }
        DialogHelper.showSingerCheckDialog();
    }

    /**
     * The singer is on an audio live this version cannot join.
     */
    public static void showAudioLiveTip() {
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(mainActivity, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage("主播正在进行语音直播，当前版本暂不支持收听");
        dialog.setOkButton("知道了", null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
