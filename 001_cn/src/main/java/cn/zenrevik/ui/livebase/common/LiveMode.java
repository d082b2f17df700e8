/*
 * Lists the live-stream modes: host recording, playing, playback and other.
 */
package cn.zenrevik.ui.livebase.common;

public enum LiveMode {
    LIVE_RECORD,            //主播录制模式
    LIVE_PLAY,              //播放模式
    LIVE_PLAY_BACK,         //回看模式
    OTHER
}
