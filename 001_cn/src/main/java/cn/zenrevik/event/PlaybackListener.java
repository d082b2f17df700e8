package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

/**
 * A class that also implements LivePushListener uses one body for onStart, onPause and onResume.
 */
public interface PlaybackListener extends Observer {
    void onStart();
    void onSeek(long currentPosition);
    void onBuffering(boolean isBuffering);
    void onPause();
    void onResume();
    void onComplete();
}
