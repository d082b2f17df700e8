/*
 * Interface for the voice engine: init records a channel that connect() joins, startOutput streams
 * to a URL, and then mute, restore, stop and release follow.
 */
package cn.zenrevik.core.manager;

/**
 * 电台的语音引擎和混音推流：进频道、推流到地址、采集混音。
 * 由LoginManager.getAudioManager()交给调用者，实现是mod.live2.AudioRalteLix。
 */
public interface AudioEngineMgr {

    void prepare();

    /** 记下要进的频道，connect()时进入 */
    void init(String channelKey, String channelName, String uid);

    /** 进入init()记下的频道，返回引擎的结果码 */
    int connect();

    long getMuxer();

    /** 推流到地址（也可以是本地文件） */
    void startOutput(String url);

    void stop();

    int startAudio();

    boolean stopAudio();

    /** 背景音乐放完：停止把音乐混进推流 */
    void restore();

    int setMuted(boolean muted);

    void release();
}
