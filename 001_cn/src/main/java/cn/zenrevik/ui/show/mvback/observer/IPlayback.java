package cn.zenrevik.ui.show.mvback.observer;

import cn.zenrevik.base.bean.mv.MVInfoVideo;
import cn.zenrevik.ui.show.mvback.callback.PlaybackObserver;

/**
 * What the MV page hears from its player on OBSERVER_PLAYBACK, besides the playback commands of
 * PlaybackObserver: the video found or not, buffering and play progress (percent), started,
 * paused, stopped at the end, failed, and seek done. Every method does nothing unless overridden.
 */
public interface IPlayback extends PlaybackObserver {

    default void onSuccess(MVInfoVideo info) {
    }

    default void onFailed(String result) {
    }

    default void onBuffering(float percent) {
    }

    default void onProgress(int percent) {
    }

    default void onStartPlaying() {
    }

    default void onPlayerPaused() {
    }

    default void onPlayerStopped() {
    }

    default void onEncounteredError() {
    }

    default void onSeekComplete() {
    }
}
