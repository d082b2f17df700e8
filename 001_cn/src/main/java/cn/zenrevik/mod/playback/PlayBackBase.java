package cn.zenrevik.mod.playback;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.player.PlayerBase;

/**
 * Player base that also takes part in the module lifecycle, adding replay requests.
 */
public abstract class PlayBackBase extends PlayerBase implements ModuleLifecycle {
    /**
     * 请求回放消息
     */
    public abstract void requestPlayBack(String livdId);
}
