/*
 * Handles taps on push notifications. If MainActivity has no live instance, it launches
 * SplashActivity carrying the notification's extras; otherwise it brings up MainActivity and hands
 * the original intent to IntentRouter.
 */
package cn.zenrevik.ui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.live.activities.SplashActivity;
import cn.zenrevik.mod.push2.IntentRouter;

public class KwNotifyReceiver extends BroadcastReceiver {
	
	public static final String ACTION_NOTIFY = "cn.zenrevik.ui.push.KwNotifyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

        if (MainActivity.getInstance() == null){
            Intent mIntent = new Intent(context,SplashActivity.class);
            // Starting an activity from a receiver's context requires the new-task flag.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtras(intent.getExtras());
            context.startActivity(mIntent);
        }else{
            Intent mIntent = new Intent(context, MainActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);

            IntentRouter.routeIntent(context,intent);
        }
	}
}
