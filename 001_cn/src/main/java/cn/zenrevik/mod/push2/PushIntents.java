/*
 * Defines the extras shared by push notifications and MainActivity: the keys, the type codes, the
 * builders that write them and the getters that read them back. createUpgradeIntent and
 * createNotifyIntent build Intents aimed at MainActivity. buildNotifyBundle turns a PushMessage
 * into extras for a notification. IntentRouter.routeIntent reads the result through the getters.
 * The server's type strings differ from the notify codes, so "1" becomes NOTIFY_TYPE_3.
 */
package cn.zenrevik.mod.push2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.bean.PushMessage;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;

/**
 * 针对前台以及通知栏，创建不同行为的Intent
 */
public class PushIntents {
    /**
     * Values stored under KEY_TYPE. TYPE_UNSPECIFIED is what getIntentType returns when the extra
     * is missing.
     */
    public static final int TYPE_UNSPECIFIED = 0;
    public static final int TYPE_MAIN = 1;

    /**
     * Values stored under KEY_NOTIFY_TYPE. NOTIFY_NONE is both the read default and the fallback
     * for unknown push types, and IntentRouter ignores it.
     */
    public static final int NOTIFY_NONE = 0;
    public static final int NOTIFY_UPGRADE = 1; //提示升级
    public static final int NOTIFY_TYPE_2 = 2;  //跳转歌手页
    public static final int NOTIFY_TYPE_3 = 3;  //进入webView
    public static final int NOTIFY_TYPE_4 = 4;  //跳转MV页面
    public static final int NOTIFY_TYPE_5 = 5;  //跳转新咖啡
    public static final int NOTIFY_TYPE_6 = 6;  //播放指定单曲

    private static final String KEY_TYPE = "type";
    private static final String KEY_NOTIFY_TYPE = "notify_type";
    private static final String KEY_UPGRADE_HINT = "upgrade_hint";
    private static final String KEY_LINK = "link";
    private static final String KEY_TITLE = "title";

    /**
     * Captured when the class is first used, so App.getInstance() must already return the
     * application by then.
     */
    private static final Context appContext = App.getInstance();

    /**
     * 检测到有升级版本
     */
    public static Intent createUpgradeIntent(String upgradeHint) {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_MAIN);
        intent.putExtra(KEY_NOTIFY_TYPE, NOTIFY_UPGRADE);
        // A null or empty hint is omitted, so readers see the extra as absent.
        if (!TextUtils.isEmpty(upgradeHint))
            intent.putExtra(KEY_UPGRADE_HINT, upgradeHint);
        return intent;
    }

    /**
     * 创建推送通知点击后的Intent
     */
    public static Intent createNotifyIntent() {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_MAIN);
        intent.putExtra(KEY_NOTIFY_TYPE, NOTIFY_NONE);
        return intent;
    }

    /**
     * Returns extras only; the caller attaches the bundle to whatever it launches.
     */
    public static Bundle buildNotifyBundle(PushMessage pushMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_MAIN);
        // Maps the server type to a notify code: "1" to 3 (web), "2" to 2 (singer), "3" to 6 (play
        // song), "4" to 4 (MV), "5" to 5 (coffee). Any other value maps to NOTIFY_NONE.
        if (pushMessage.getType().equals("1")) {
            bundle.putInt(KEY_NOTIFY_TYPE, NOTIFY_TYPE_3);
        } else if (pushMessage.getType().equals("2")) {
            bundle.putInt(KEY_NOTIFY_TYPE, NOTIFY_TYPE_2);
        } else if (pushMessage.getType().equals("3")) {
            bundle.putInt(KEY_NOTIFY_TYPE, NOTIFY_TYPE_6);
        } else if (pushMessage.getType().equals("4")) {
            bundle.putInt(KEY_NOTIFY_TYPE, NOTIFY_TYPE_4);
        } else if (pushMessage.getType().equals("5")) {
            bundle.putInt(KEY_NOTIFY_TYPE, NOTIFY_TYPE_5);
        }else {
            bundle.putInt(KEY_NOTIFY_TYPE, NOTIFY_NONE);
        }
        // Link and title are copied for every type, even NOTIFY_NONE, and may be null.
        bundle.putString(KEY_LINK, pushMessage.getLink());
        bundle.putString(KEY_TITLE, pushMessage.getNtitle());
        return bundle;
    }

    /**
     * 判断内部Intent类型
     */
    public static int getIntentType(Intent intent) {
        return intent.getIntExtra(KEY_TYPE, TYPE_UNSPECIFIED);
    }

    public static int getIntentNotifyType(Intent intent) {
        // An Intent without the extra reads as NOTIFY_NONE.
        return intent.getIntExtra(KEY_NOTIFY_TYPE, NOTIFY_NONE);
    }

    public static String getIntentTitle(Intent intent) {
        return intent.getStringExtra(KEY_TITLE);
    }

    public static String getIntentLink(Intent intent) {
        // Returns null when the Intent carries no link.
        return intent.getStringExtra(KEY_LINK);
    }
}
