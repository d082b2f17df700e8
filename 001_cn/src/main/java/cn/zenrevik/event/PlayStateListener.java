package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

/**
 * Observer with one callback; isPlaying carries the new play state.
 */
public interface PlayStateListener extends Observer {

    /**
     * 播放状态改变回调
     */
    public void onStateChanged(boolean isPlaying);
}
