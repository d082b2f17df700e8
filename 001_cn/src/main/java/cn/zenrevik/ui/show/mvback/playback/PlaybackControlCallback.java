/*
 * Requests the control bar makes; a true return from onPlayPauseRequest lets the bar flip its
 * icon.
 */
package cn.zenrevik.ui.show.mvback.playback;

public interface PlaybackControlCallback {
    boolean onPlayPauseRequest(boolean pause);

    void onFullScreenToggle(boolean fullscreen);
    
    void seekTo(int progress);
    
    void onBarrageToggle(boolean isOn);
}
