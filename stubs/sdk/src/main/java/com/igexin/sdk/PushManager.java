/* Stand-in for the Getui push SDK: keeps what the app registers and the alias it binds, but no push
 * service runs here, so nothing is ever delivered (see README). */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushServiceClass;
    private Class<? extends Service> intentServiceClass;
    private String alias;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Names the app's push service; no service is started. */
    public synchronized void initialize(Context context, Class<? extends Service> userPushService) {
        pushServiceClass = userPushService;
    }

    /** Names the app's service (a GTIntentService) that would receive client id and messages. */
    public synchronized void registerPushIntentService(Context context, Class<? extends Service> userIntentService) {
        intentServiceClass = userIntentService;
    }

    /** Ties this device to the user's alias; true when the request was taken. */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (alias == null || alias.length() == 0) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    /** Unties the alias; with onlyThisDevice false, from every device. True when the request was taken. */
    public synchronized boolean unBindAlias(Context context, String alias, boolean onlyThisDevice) {
        if (alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }
}
