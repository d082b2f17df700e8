/*
 * An empty implementation of every IPlayback callback. A listener can subclass it and override
 * only the playback events it cares about. The class holds no state, and none of its methods has
 * any effect.
 */
package cn.zenrevik.ui.show.mvback.callback.defaults;

import cn.zenrevik.base.bean.mv.MVInfoVideo;
import cn.zenrevik.mod.playback.PlayBackResult;
import cn.zenrevik.ui.show.mvback.observer.IPlayback;

public class DefaultPlayerListener implements IPlayback {
    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlaybackResult(PlayBackResult playBackResult) {

    }

    @Override
    public void onVideoInfo(MVInfoVideo info) {

    }

    @Override
    public void onPlayUrl(String url) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onDuration(int duration) {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError() {

    }
}
