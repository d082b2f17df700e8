package cn.zenrevik.event;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.observer.Observer;

public interface MusicActionListener extends Observer {
    void onError(int fromInt, String fromStr);
    /**
     * onMusic(Music) matches MusicListener.onMusic, so a shared implementer gets one body.
     */
    void onMusic(Music music);
    void onMusicIndex(Music music, int selectIndex);
    void onMusicRemoved(Music music);
}
