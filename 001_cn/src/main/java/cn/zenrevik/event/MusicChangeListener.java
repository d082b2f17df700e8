/*
 * Observer callback that reports a Music whose state changed, together with an int change type.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.observer.Observer;

public interface MusicChangeListener extends Observer {
    /**
     * 在歌曲状态发生改变时回调
     */
    void onMusicChanged(Music music, int mvchangetype);
}
