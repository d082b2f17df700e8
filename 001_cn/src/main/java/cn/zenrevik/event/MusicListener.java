package cn.zenrevik.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.observer.Observer;

public interface MusicListener extends Observer {
    void onDataResult(HttpResultData obj);
    void onLyricResult(HttpResultData<String> lyric);
    void onUrlResult(HttpResultData<String> playurl);
    void onCoverResult(HttpResultData<String> cover);
    void onMusic(Music music);
    void onName(String name);
    void onStart();
    /**
     * This takes an int, while onProgress elsewhere takes a float. An int argument binds to this
     * one.
     */
    void onProgress(int progress);
    void onMessage(String message);

}
