/*
 * Abstract audio-live player module: subclasses supply room entry, adding and removing singers,
 * join permission checks, engine access and leaving the channel, while enterLive and reconnect
 * just forward to addSinger and getEngine.
 */
package cn.zenrevik.mod.audiolive;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.player.PlayerBase;

public abstract class AudioLiveService extends PlayerBase implements ModuleLifecycle {
    public abstract void enterRoom(String roomId, String userId);

    public abstract void enterRoom(String userId, String sId, String roomId);

    public abstract boolean addSinger(Singer singer, String roomId);

    public abstract boolean removeSinger(Singer singer, String roomId);

    public abstract boolean checkJoinPermission(String userId, String roomId);

    public abstract void getEngine();

    public abstract void leaveChannel();

    /**
     * 进入歌手的直播间：请求房间信息，结果经LivePlayNotifier通知，同addSinger。
     */
    public boolean enterLive(Singer singer, String liveFrom) {
        // liveFrom is passed where addSinger expects a roomId.
        return addSinger(singer, liveFrom);
    }

    /**
     * 重新取直播流信息并重连，同getEngine。
     */
    public void reconnect() {
        getEngine();
    }
}
