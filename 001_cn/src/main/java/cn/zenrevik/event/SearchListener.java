package cn.zenrevik.event;

import cn.zenrevik.base.bean.KeyWoedSearch;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.observer.Observer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * onMessage(boolean, String) overloads MusicListener.onMessage(String) in a class implementing
 * both.
 */
public interface SearchListener extends Observer {
    default void onJsonResult(JSONObject jobj) {
    }
    default void onResult(boolean isSuccess, String msg, int code, String request) {
    }
    /**
     * Songs arrive as Song here but as Music in onMusicList. Both lists must be ArrayList.
     */
    default void onSongList(boolean isSuccess, ArrayList<Song> songs, String keyword) {
    }
    default void onMusicList(boolean isSuccess, ArrayList<Music> songs, String keyword) {
        onSearchMusic(isSuccess, songs, keyword);
    }
    default void onSuggestSongs(boolean isSuccess, ArrayList<Song> songs, String keyword) {
    }
    default void onHotSongs(boolean isSuccess, ArrayList<Song> songs, String keyword) {
    }
    default void onKeywordList(boolean isSuccess, ArrayList<KeyWoedSearch> keywords, String keyword) {
        onSearchKeywords(isSuccess, keywords, keyword);
    }
    default void onMessage(boolean isSuccess, String message) {
    }
    default void onSongResult(boolean isSuccess,Song songInfo) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onSearchMusic(boolean bResult, ArrayList<Music> lsMusic, String data) {
    }

    default void onSearchSongs(boolean bResult, ArrayList<Song> lsSong, String total) {
    }

    default void onSearchSongsAlt(boolean bResult, ArrayList<Song> lsSong, String total) {
    }

    default void onSearchCode(boolean bResult, String msg, int totalCount, String data) {
    }

    default void onSearchJson(JSONObject resultJson) {
    }

    default void onSearchSong(boolean bResult, Song networkResult) {
    }

    default void onSearchText(boolean bResult, String data) {
    }

    default void onSearchKeywords(boolean bResult, ArrayList<KeyWoedSearch> lsKeyWords, String data) {
    }

    default void onSearchSongsLast(boolean bResult, ArrayList<Song> lsSong, String total) {
    }

    default void onSongSelected(boolean isSuccess, Song songBean) {
        onSongResult(isSuccess, songBean);
        onSearchSong(isSuccess, songBean);
    }

    default void onSongOperated(boolean isSuccess, String sid, int opType, String songName) {
    }

    default void onSongListLoaded(boolean isSuccess, ArrayList<Song> list, String errorMsg) {
    }

    default void onSelectSong(JSONObject json) {
        onJsonResult(json);
        onSearchJson(json);
    }

    default void notifySongSelected(boolean success, String message) {
        onMessage(success, message);
        onSearchText(success, message);
    }

    default void notifySongAction(boolean success, String id, int type, String info) {
        onResult(success, id, type, info);
        onSearchCode(success, id, type, info);
        onSongOperated(success, id, type, info);
    }

    /** 已点歌曲列表（SongListResponseHandler.TYPE_SELECT） */
    default void notifySongs(boolean success, ArrayList<Song> songs, String info) {
        onSongList(success, songs, info);
        onSearchSongs(success, songs, info);
        onSongListLoaded(success, songs, info);
    }

    /** 主播可点的歌曲列表（SongListResponseHandler.TYPE_REQUEST） */
    default void notifyRequestedSongs(boolean success, ArrayList<Song> songs, String info) {
        onSearchSongsAlt(success, songs, info);
    }

    /** 伴奏列表（MusicListResponseHandler） */
    default void notifyMusicList(boolean success, ArrayList<Music> musics, String info) {
        onMusicList(success, musics, info);
    }

    /** 搜索热词（KeywordSearchResponseHandler） */
    default void notifyKeywords(boolean success, ArrayList<KeyWoedSearch> keywords, String info) {
        onKeywordList(success, keywords, info);
    }

    /** 主播唱过的歌单（SheetSongResponseHandler） */
    default void notifySheetSongs(boolean success, ArrayList<Song> songs, String info) {
        onSearchSongsLast(success, songs, info);
    }
}
