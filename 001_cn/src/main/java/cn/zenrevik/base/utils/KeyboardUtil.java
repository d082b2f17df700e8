/*
 * Hides the soft keyboard for an activity.
 */
package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * 收起当前焦点所在输入框的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // When nothing has focus, the decor view still supplies a token for the activity's
            // window, so the keyboard can be hidden anyway.
            focus = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard whether it was opened by the user or by code.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }
}
