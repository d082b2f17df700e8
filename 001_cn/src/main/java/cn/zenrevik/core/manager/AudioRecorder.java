/*
 * Abstract recorder for audio live streaming: prepare the engine, reset leftover join state,
 * startRecord into a channel, then setPushUrl. Pause, resume, mute, stop and destroy follow, and
 * clearRecord restarts the push from the stored streamUrl.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 电台开播的录音推流：准备语音引擎、进频道、推流、暂停和恢复、静音、结束。
 * 由LoginManager.getRecorder()交给调用者，实现是mod.live2.AudioRalteLix。
 */
public abstract class AudioRecorder implements ModuleLifecycle {
    /** 建直播时拿到的推流地址 */
    public String streamUrl;

    /** 准备语音引擎 */
    public abstract void prepare();

    /** 清掉上一次开播留下的连麦状态 */
    public abstract void reset();

    /** 进入channelName频道开始录音，renew为true时只续期频道key */
    public abstract void startRecord(String channelName, String uid, boolean renew);

    /** 开始向pushUrl推流 */
    public abstract void setPushUrl(String pushUrl);

    public abstract void stopRecord();

    public abstract void pauseRecord();

    public abstract void resumeRecord();

    /** 关掉或打开自己的麦，返回引擎的结果码 */
    public abstract int setMuted(boolean muted);

    /** 用streamUrl重新开始推流 */
    public abstract void clearRecord();

    /**
     * Final teardown of the recorder, separate from stopRecord(), which only ends the current
     * recording.
     */
    public abstract void destroy();
}
