/*
 * Reports where music playback comes from, using the current room's singer held by the room module
 * behind LoginManager.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 应用当前所处的位置，由LoginManager.getAppMgr()取得。
 */
public class AppMgr implements ModuleLifecycle {

    /**
     * 放歌的来源：在直播间里时是当前主播（直播）的id，不在直播间时为空串，随播放统计一起上报
     */
    public String getPlaySource() {
        Singer singer = LoginManager.getInstance().getCurrentSinger();
        // A singer with id 1024 yields "1024"; a null singer means the user is outside a room.
        return singer == null ? "" : String.valueOf(singer.getId());
    }
}
