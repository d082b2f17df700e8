/*
 * Adds one empty default callback that carries the refreshed Music and an int position.
 */
package cn.zenrevik.core.listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.event.MusicListener2;

/**
 * 歌曲列表刷新（OBSERVER_MUSCILISTREFRESH）
 */
public interface MusicListRefreshListener extends MusicListener2 {
    default void onMusicListRefresh(Music music, int position) {
    }
}
