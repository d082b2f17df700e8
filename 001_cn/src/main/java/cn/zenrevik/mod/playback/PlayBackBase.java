/*
 * Declares the playback controls that a concrete module must implement: requesting a playback,
 * stop, seek, jumping to a segment, pause, resume, next and previous. It also turns the player
 * callbacks it overrides into simpler hooks. onPlaying calls onStart, onFinish calls onComplete,
 * and onProgress(float) calls the four-argument onProgress with a percentage. Those hooks are
 * empty by default, so subclasses override only the ones they need.
 */
package cn.zenrevik.mod.playback;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.player.PlayerBase;

public abstract class PlayBackBase extends PlayerBase implements ModuleLifecycle {
    /**
     * 请求回放消息
     */
    public abstract void requestPlayBack(String livdId);

    /** 停止回放 */
    public abstract void stop();

    /** 跳到位置seekpos */
    public abstract void seek(float seekpos);

    /** 跳到第index段 */
    public abstract void setIndex(int index);

    public abstract void reset2();

    public abstract void pause();

    public abstract void resume();

    /** 下一段 */
    public abstract void next();

    /** 上一段 */
    public abstract void previous();

    /** 回放开始 */
    public void onStart() {
    }

    /** 回放进度：idx为段序号，时间为毫秒，precent为0～100 */
    public void onProgress(int idx, int play_time, int total_time, int precent) {
    }

    /** 回放结束 */
    public void onComplete() {
    }

    @Override
    public void onPlaying() {
        onStart();
    }

    @Override
    public void onFinish() {
        onComplete();
    }

    @Override
    public void onProgress(float position) {
        long duration = getDuration();
        // Position and duration are multiplied and divided in float. For example, position 30000
        // with duration 120000 gives 3000000/120000 = 25. A duration of zero or less gives 0
        // rather than dividing by it.
        int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
        // The segment index is always 0 on this path, and the position and duration are truncated
        // to int.
        onProgress(0, (int) position, (int) duration, percent);
    }
}
