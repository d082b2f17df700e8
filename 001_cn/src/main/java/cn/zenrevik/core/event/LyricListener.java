/*
 * The single callback receives a music id with its LyricData and does nothing by default.
 */
package cn.zenrevik.core.event;

import cn.zenrevik.mod.lyric.LyricData;
import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_LYRIC的观察者：歌词加载
 */
public interface LyricListener extends Observer {
    default void onLyricLoaded(String musicId, LyricData data) {
    }
}
