package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.LyricListener;

/**
 * 歌词观察者（OBSERVER_LYRIC）
 */
public interface LyricObserver extends LyricListener {
}
