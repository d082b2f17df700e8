/*
 * Shows and hides the guard popup over MainActivity, keeping at most one window that it opened
 * itself. A show request is skipped when that window is already visible or no usable activity
 * exists. Hiding and release both go through dismiss, which forgets the window so the next show
 * creates a fresh one.
 */
package cn.zenrevik.mod.live3;

import android.app.Activity;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.core.modulemgr.GuardMgr;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.login.GuardPopupWindow;

/**
 * 守护面板：打开时放在MainActivity的窗口中央（面板自己请求守护列表），
 * 关掉时只关这里打开的那一个。
 */
public class GuardMgrImpl implements GuardMgr, ModuleLifecycle {
    private static final String TAG = "GuardMgr";

    /**
     * The window this class last opened; null when none is held.
     */
    private GuardPopupWindow window;

    @Override
    public void showGuardWindow(boolean show) {
        if (show) {
            // A window that exists but is no longer showing does not block a new show and is
            // replaced below.
            if (window != null && window.isShowing()) {
                return;
            }
            Activity activity = MainActivity.getInstance();
            // A finishing activity could not host the popup, so nothing is opened.
            if (activity == null || activity.isFinishing()) {
                Logger.info(TAG, "no activity to show the guard window");
                return;
            }
            window = new GuardPopupWindow(activity);
            // The decor view is the anchor, so the popup sits over the whole activity window.
            window.show(activity.getWindow().getDecorView());
        } else {
            dismiss();
        }
    }

    private void dismiss() {
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }
            // Cleared even when already hidden, so a stale window is never reused.
            window = null;
        }
    }

    @Override
    public void release() {
        dismiss();
    }
}
