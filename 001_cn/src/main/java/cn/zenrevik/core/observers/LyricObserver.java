/*
 * Receives a path with its parsed LyricData when lyrics change; ignored by default.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.LyricListener;
import cn.zenrevik.mod.lyric.LyricData;

/**
 * 歌词观察者（OBSERVER_LYRIC）
 */
public interface LyricObserver extends LyricListener {
    default void onLyricChanged(String path, LyricData items) {
    }
}
