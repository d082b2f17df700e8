/* Stand-in for the Getui push SDK: base of the app's push service (declared in the manifest and
 * passed to PushManager.initialize). It keeps no connection, so it delivers nothing (see README). */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
