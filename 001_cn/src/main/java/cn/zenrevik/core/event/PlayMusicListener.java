/*
 * Adds an empty default onPlayFailed on top of PlaybackListener.
 */
package cn.zenrevik.core.event;

import cn.zenrevik.event.PlaybackListener;

/**
 * 伴奏播放事件（OBSERVER_PLAYMUSIC）
 */
public interface PlayMusicListener extends PlaybackListener {
    default void onPlayFailed() {
    }
}
