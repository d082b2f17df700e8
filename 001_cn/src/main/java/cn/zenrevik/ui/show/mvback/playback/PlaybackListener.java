/*
 * Click callbacks for the back, share and close actions.
 */
package cn.zenrevik.ui.show.mvback.playback;

public interface PlaybackListener {
    void onBackClick();

    void onShareClick();
    
    void onCloseClick();
}
