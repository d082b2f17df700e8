/*
 * No-op callbacks for song search (result, failure, recommendations loaded) and for local music
 * work (scan start and end, load, sync); implementers override only what they show.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.SearchSongListener;
import cn.zenrevik.mod.search.SearchResult;

/**
 * 歌曲搜索、本地歌曲扫描的观察者（OBSERVER_SEARCHSONG）
 */
public interface SearchSongObserver extends SearchSongListener {
    default void onLocalMusicLoaded() {
    }

    default void onLocalMusicSynced() {
    }

    default void onScanEnded() {
    }

    default void onScanStarted() {
    }

    default void onSearchResult(SearchResult se) {
    }

    default void onRecommendLoaded() {
    }

    default void onSearchFailed() {
    }
}
