package cn.zenrevik.player;

/**
 * 音乐播放用的播放器事件
 */
public interface PlayerCallback extends PlayerListener {
}
