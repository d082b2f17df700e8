/*
 * Static helpers that show dialogs and a popup on the MainActivity instance, which each method
 * fetches through MainActivity.getInstance() rather than taking as an argument. The singer-check
 * dialog hands its confirm action to FragmentNavigator.applyAsSinger, and the root popup is
 * anchored to the MainRootView view.
 */
package cn.zenrevik.ui.utils;

import android.view.View;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;

public class DialogHelper {

    /**
     * Shows the FragmentNavigator popup anchored on the activity's root view; nothing is shown
     * when that view is not found.
     */
    public static void showRootPopup() {
        MainActivity mainActivity = MainActivity.getInstance();
        View rootView = mainActivity.findViewById(R.id.MainRootView);
        if (rootView != null && mainActivity != null)
            FragmentNavigator.showPopup(mainActivity, rootView);
    }

    public static void showSingerCheckDialog() {
        MainActivity mainActivity = MainActivity.getInstance();
        CommonDialog dialog = new CommonDialog(mainActivity, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage(R.string.check_singer_msg);
        dialog.setPositiveButton(R.string.apply_singer_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.applyAsSinger();
            }
        });
        dialog.setNegativeButton(R.string.login_prompt_cancle, null);
        // Turned off so that a back press does not dismiss the prompt as an answer.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showLiveOverDialog() {
        CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.videoview_error_title);
        dialog.setMessage(R.string.alert_live_over);
        // The listener has an empty body, so pressing this button runs no extra action.
        dialog.setPositiveButton(R.string.videoview_error_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.setOutsideCancelable(false);
        dialog.show();
    }
}
