/*
 * Throttles click handling: dispatchClick returns early unless allowClick accepts the click, and
 * allowClick keeps the last click time in one field.
 */
package cn.zenrevik.ui.adapter2;

import android.content.Context;
import android.view.View;

import cn.zenrevik.ui.online.OnlineExtra;

public final class ClickThrottler {

    private long lastClickTime;

    public void dispatchClick(Context context, View v, String name, OnlineExtra host,
                              String title, Object data) {
        if (!allowClick()) {
            return;
        }

    }

    // Rejects a click that follows the previous one within one second
    private boolean allowClick() {
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        long now = System.currentTimeMillis();
        // The time moves forward even when a click is rejected, so clicks at t, t+600 and t+1200
        // ms reject both later ones, since each comes within 1000 ms of the one before.
        if (now - lastClickTime < 1000) {
            lastClickTime = now;
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
