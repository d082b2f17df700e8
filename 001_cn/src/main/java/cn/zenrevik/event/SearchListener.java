/*
 * Callbacks for song search, suggestions, hot songs, selection, keyword lists, and song or music
 * lists. Every method has an empty default and none forwards, so each notifier name reaches only
 * overriders of that name. notifySongs, notifyRequestedSongs and notifySheetSongs share (boolean,
 * ArrayList<Song>, String), so overriding the wrong one compiles but receives nothing.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.KeyWoedSearch;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.observer.Observer;

import java.util.ArrayList;

import org.json.JSONObject;

public interface SearchListener extends Observer {
    /**
     * onHotSongs has the same signature and is a separate name.
     */
    default void onSuggestSongs(boolean isSuccess, ArrayList<Song> songs, String keyword) {
    }
    default void onHotSongs(boolean isSuccess, ArrayList<Song> songs, String keyword) {
    }

    default void onSongSelected(boolean isSuccess, Song songBean) {
    }

    /**
     * Receives a raw JSONObject, unlike onSongSelected, which receives a parsed Song.
     */
    default void onSelectSong(JSONObject json) {
    }

    default void notifySongSelected(boolean success, String message) {
    }

    /**
     * id and info are both Strings on either side of the int, so they can be swapped without a
     * compile error.
     */
    default void notifySongAction(boolean success, String id, int type, String info) {
    }

    /**
     * 已点歌曲列表（SongListResponseHandler.TYPE_SELECT）。
     * Songs arrive as Song here but as Music in notifyMusicList. Both lists must be ArrayList.
     */
    default void notifySongs(boolean success, ArrayList<Song> songs, String info) {
    }

    /** 主播可点的歌曲列表（SongListResponseHandler.TYPE_REQUEST） */
    default void notifyRequestedSongs(boolean success, ArrayList<Song> songs, String info) {
    }

    /** 伴奏列表（MusicListResponseHandler） */
    default void notifyMusicList(boolean success, ArrayList<Music> musics, String info) {
    }

    /** 搜索热词（KeywordSearchResponseHandler） */
    default void notifyKeywords(boolean success, ArrayList<KeyWoedSearch> keywords, String info) {
    }

    /** 主播唱过的歌单（SheetSongResponseHandler） */
    default void notifySheetSongs(boolean success, ArrayList<Song> songs, String info) {
    }
}
