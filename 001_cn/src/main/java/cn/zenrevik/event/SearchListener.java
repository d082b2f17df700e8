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
    void onJsonResult(JSONObject jobj);
    void onResult(boolean isSuccess, String msg, int code, String request);
    /**
     * Songs arrive as Song here but as Music in onMusicList. Both lists must be ArrayList.
     */
    void onSongList(boolean isSuccess, ArrayList<Song> songs, String keyword);
    void onMusicList(boolean isSuccess, ArrayList<Music> songs, String keyword);
    void onSuggestSongs(boolean isSuccess, ArrayList<Song> songs, String keyword);
    void onHotSongs(boolean isSuccess, ArrayList<Song> songs, String keyword);
    void onKeywordList(boolean isSuccess, ArrayList<KeyWoedSearch> keywords, String keyword);
    void onMessage(boolean isSuccess, String message);
    void onSongResult(boolean isSuccess,Song songInfo);
}
