/*
 * Receives KeepAliveService's repeating alarm and asks the service to rebind if its connection has
 * dropped.
 */
package cn.zenrevik.mod.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeepAliveService.restartIfDisconnected();
    }
}
