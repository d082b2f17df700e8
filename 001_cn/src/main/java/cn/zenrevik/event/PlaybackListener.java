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

    default void onPlayEnd() {
    }

    default void onPlayProgress(long arg0) {
        onSeek(arg0);
        onTimerTick(arg0);
        onPlayerProgress(arg0);
    }

    default void onPlayStarted() {
    }

    default void onPlayStop() {
    }

    default void onPlayRequested() {
    }
}
