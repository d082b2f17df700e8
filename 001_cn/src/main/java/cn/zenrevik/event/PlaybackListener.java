package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

/**
 * A class that also implements LivePushListener uses one body for onStart, onPause and onResume.
 */
public interface PlaybackListener extends Observer {
    default void onStart() {
    }
    default void onSeek(long currentPosition) {
    }
    default void onBuffering(boolean isBuffering) {
        onTimerFlag(isBuffering);
    }
    default void onPause() {
    }
    default void onResume() {
    }
    default void onComplete() {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onTimerStart() {
    }

    default void onTimerPause() {
    }

    default void onTimerTick(long time) {
    }

    default void onTimerStop() {
    }

    default void onTimerComplete() {
    }

    default void onTimerFlag(boolean bResult) {
    }

    default void onPlayMusic() {
    }

    default void onPlayerProgress(long position) {
    }

    /** 播放完毕 */
    default void onPlayEnd() {
        onTimerComplete();
    }

    default void onPlayProgress(long value) {
        onSeek(value);
        onTimerTick(value);
        onPlayerProgress(value);
    }

    /** 播放已开始 */
    default void onPlayStarted() {
        onTimerStart();
    }

    /** 播放停止 */
    default void onPlayStop() {
        onTimerStop();
    }

    /** 开始播放（已请求，尚未出声） */
    default void onPlayRequested() {
        onPlayMusic();
    }
}
