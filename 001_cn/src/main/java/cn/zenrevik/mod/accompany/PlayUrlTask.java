/*
 * Fetches a playable address for one track from a conversion endpoint, requesting the aac format
 * for the track's id, and passes the result to a UrlCallback. The blocking fetch runs on whatever
 * thread calls run(), and the callback is delivered through ObserverManager.syncRun.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.observer.ObserverManager;

/**
 * <h1>歌曲播放地址获取</h1>
 */

public class PlayUrlTask implements Runnable {
    private static final String DEFAULT_FORMAT = "48kaac";
    private static final String FORMAT_AAC = "aac";
    private static final String TAG = "PlayNet";
    private Music music;
    private UrlCallback callback;

    public PlayUrlTask(Music music, UrlCallback callback) {
        this.music = music;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String url = HttpRequest.fetchString("http://antiserver.example/anti.s?format=" + FORMAT_AAC + "&response=url&type=convert_url&rid=" + music.getId());

        // A null result is the only failure signal. An empty string still reaches onSuccess, where
        // PlayController.playSource treats it as nothing to play.
        if (url == null) {
            Logger.error(TAG, "get asl fail!!!!  play next");
            ObserverManager.syncRun(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    callback.onFailure();
                }
            });
        } else {
            ObserverManager.syncRun(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    callback.onSuccess(url);
                }
            });
        }
    }

    public interface UrlCallback {
        void onSuccess(String url);
        void onFailure();
    }
}
