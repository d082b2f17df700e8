/*
 * Drives link-mic calls through the host's voice channel, which it fetches from LoginManager on
 * every call and does not cache. Pause and resume only toggle the local microphone. Stop leaves
 * the channel only when the channel reports being in one.
 */
package cn.zenrevik.mod.live2;

import cn.zenrevik.core.manager.LinkMicMgr;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 连麦通话走主播的语音频道（AudioRalteLix）：暂停时关掉自己的麦，恢复时打开，结束时离开频道。
 */
public class LinkMic implements LinkMicMgr, ModuleLifecycle {

    /**
     * The cast throws ClassCastException if the manager returned is not an AudioRalteLix.
     */
    private AudioRalteLix channel() {
        return (AudioRalteLix) LoginManager.getMicHostMgr();
    }

    @Override
    public boolean isRunning() {
        return channel().isInChannel();
    }

    @Override
    public void pause() {
        channel().muteLocalAudio(true);
    }

    @Override
    public void resume() {
        channel().muteLocalAudio(false);
    }

    @Override
    public void stop() {
        // Checking first means a stop while already out of the channel does nothing.
        if (isRunning()) {
            channel().leaveChannel();
        }
    }
}
