/*
 * Opens the screen named by a push Intent, choosing the target by the notify type extra that
 * PushIntents wrote. The link extra holds a different thing for each type: a singer id, a web URL,
 * an MV id, a coffee song id or a music id. Upgrade intents are passed to UpgradeManager.
 * NOTIFY_NONE and unknown types do nothing.
 */
package cn.zenrevik.mod.push2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.upgrade.UpgradeManager;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.ArrayList;
import java.util.List;

/**
 * 意图分发转换
 */
public class IntentRouter {

    public static void routeIntent(Context context, Intent intent) {

        // Reads NOTIFY_NONE when the extra is absent, which falls to the default branch.
        switch (PushIntents.getIntentNotifyType(intent)) {
            case PushIntents.NOTIFY_UPGRADE: //提示升级
                UpgradeManager.handleIntent(context, intent);
                break;
            case PushIntents.NOTIFY_TYPE_2: //跳转歌手页
                try {
                    Singer singer = new Singer();
                    // The link must parse as a long. Otherwise the exception is printed and no
                    // page opens.
                    singer.setId(Long.parseLong(PushIntents.getIntentLink(intent)));
                    PageJumper.playSinger(singer, true);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                break;
            case PushIntents.NOTIFY_TYPE_3: //进入webView
                // The link is the URL and the title extra the page title; the title may be null if
                // the push had none.
                PageJumper.openWebPageOptions(PushIntents.getIntentLink(intent), PushIntents.getIntentTitle(intent), null, false);
                break;
            case PushIntents.NOTIFY_TYPE_4: //跳转MV页面
                Bundle bundle = new Bundle();
                // MVActivity receives the MV id under the key MvInfo's simple class name.
                bundle.putString(MvInfo.class.getSimpleName(), PushIntents.getIntentLink(intent));
                Intent it = new Intent(context, MVActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtras(bundle);
                context.startActivity(it);
                break;
            case PushIntents.NOTIFY_TYPE_5: //跳转新咖啡
                // Builds a one-item list whose id is the link and opens it at position 0.
                List<CoffeeSongs> openList = new ArrayList<CoffeeSongs>();
                CoffeeSongs coffeeSongs = new CoffeeSongs();
                coffeeSongs.setId(PushIntents.getIntentLink(intent));
                openList.add(coffeeSongs);
                PageJumper.openSample(openList, 0, 0);
                break;
            case PushIntents.NOTIFY_TYPE_6: //播放页面
                PageJumper.playMusicId(PushIntents.getIntentLink(intent), true);
                break;
            default:
                break;
        }
    }

}
