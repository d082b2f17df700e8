package cn.zenrevik.mod.audiolive;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.player.PlayerBase;

/**
 * Abstract audio-live player on PlayerBase. Subclasses also take part in the module lifecycle
 * through init and release.
 */
public abstract class AudioLiveService extends PlayerBase implements ModuleLifecycle {
    public abstract void startLive(String roomId, String userId);

    public abstract void requestJoinLive(String userId, String sId, String roomId);

    public abstract boolean addSinger(Singer singer, String roomId);

    public abstract boolean removeSinger(Singer singer, String roomId);

    public abstract boolean checkJoinPermission(String userId, String roomId);

    public abstract void getEngine();

    public abstract void leaveChannel();
}
