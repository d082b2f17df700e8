/*
 * Removes a status-bar notification by its id through the system NotificationManager, and does
 * nothing when the application instance or that service is unavailable.
 */
package cn.zenrevik.base.uilib;

import android.app.NotificationManager;
import android.content.Context;

import cn.zenrevik.live.App;

/**
 * The app's status-bar notifications, by id.
 */
public class NotificationMgr {

    public static void cancel(int id) {
        App app = App.getInstance();
        if (app == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
