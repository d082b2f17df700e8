/*
 * Interface to check, pause, resume and stop the co-host call while broadcasting.
 */
package cn.zenrevik.core.manager;

/**
 * 开播时和连麦用户的通话：是否在通话、切到后台时暂停、回来恢复、结束。
 * 由LoginManager.getLinkMicMgr()交给调用者，实现是mod.live2.LinkMic。
 */
public interface LinkMicMgr {

    boolean isRunning();

    void pause();

    void resume();

    void stop();
}
