/*
 * Empty default callbacks for MV playback, so an observer overrides only the events it cares
 * about. The two upper-case-B methods forward to their counterparts: a playback result goes on to
 * onPlaybackResult, and a failure goes to onError.
 */
package cn.zenrevik.ui.show.mvback.callback;

import cn.zenrevik.base.bean.mv.MVInfoVideo;
import cn.zenrevik.mod.playback.PlayBackResult;
import cn.zenrevik.observer.Observer;

/**
 * MV回放的观察者（OBSERVER_PLAYBACK）。onPause/onResume/onStop等是交给播放器的控制命令，onPaused/onResumed/onStopped等是播放器报告的状态；回放地址的请求结果转给onPlaybackResult/onError
 */
public interface PlaybackObserver extends Observer {
    default void onCompleted() {
    }

    default void onDuration(int duration) {
    }

    default void onError() {
    }

    default void onPaused() {
    }

    default void onPlayStarted() {
    }

    default void onPlayUrl(String url) {
    }

    default void onPlaybackResult(PlayBackResult playBackResult) {
    }

    default void onPrepared() {
    }

    default void onProgress(float progress) {
    }

    default void onResumed() {
    }

    default void onSeek(float seekpos) {
    }

    default void onSetIndex(int index) {
    }

    default void onStopped() {
    }

    default void onVideoInfo(MVInfoVideo info) {
    }

    default void onNext() {
    }

    default void onPause() {
    }

    default void onPrevious() {
    }

    default void onResume() {
    }

    default void onStop() {
    }

    /**
     * Overriding onPlaybackResult alone is enough to hear results sent under either name.
     */
    default void onPlayBackResult(PlayBackResult result) {
        onPlaybackResult(result);
    }

    /**
     * The message is dropped here, so an observer that needs its text must override this method
     * rather than onError.
     */
    default void onPlayBackFailed(String msg) {
        onError();
    }

    /** 另一路回放开始占用画面（直播页据此停下直播播放） */
    default void onPlaybackStart() {
    }

    /** 占用画面的回放结束（直播页据此恢复直播播放） */
    default void onPlaybackStop() {
    }
}
