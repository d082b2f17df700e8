package cn.zenrevik.core.event;

/**
 * 伴奏播放的观察者（OBSERVER_PLAYMUSIC）
 */
public interface PlayMusicObserver extends PlayMusicListener {
}
