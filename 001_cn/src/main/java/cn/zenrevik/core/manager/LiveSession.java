/*
 * Interface for one audio live session: stopping it, optionally also ending it on the server,
 * creating it, and destroying the voice engine.
 */
package cn.zenrevik.core.manager;

/**
 * 电台开播的一场直播：开播、结束直播、销毁语音引擎。
 * 由LoginManager.getLiveSession()交给调用者，实现是mod.live2.AudioRalteLix。
 */
public interface LiveSession {

    /** 停止直播，needEndLive时还通知服务器结束直播 */
    void stopSession(boolean needEndLive);

    /** 以录音器的streamUrl为话题建电台直播，结果经OBSERVER_LIVERECORD通知 */
    void finishSession();

    void destroySession();
}
