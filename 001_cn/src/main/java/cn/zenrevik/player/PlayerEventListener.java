package cn.zenrevik.player;

/**
 * 伴奏播放用的播放器事件
 */
public interface PlayerEventListener extends PlayerListener {
}
