package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.KeyWoedSearch;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.event.SearchListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Empty SearchListener; override only the results needed.
 */
public class SearchAdapter implements SearchListener {
    @Override
    public void onSearchMusic(boolean bResult, ArrayList<Music> lsMusic, String data) {

    }

    /**
     * onSearchSongs, onSearchSongsAlt and onSearchSongsLast share one signature. total arrives as
     * a String, not a number.
     */
    @Override
    public void onSearchSongs(boolean bResult, ArrayList<Song> lsSong, String total) {
    }

    @Override
    public void onSearchSongsAlt(boolean bResult, ArrayList<Song> lsSong, String total) {

    }

    /**
     * Here the count is an int totalCount, unlike the String total of the song-list callbacks.
     */
    @Override
    public void onSearchCode(boolean bResult, String msg, int totalCount, String data) {

    }

    @Override
    public void onSearchJson(JSONObject resultJson) {

    }

    @Override
    public void onSearchSong(boolean bResult, Song networkResult) {

    }

    @Override
    public void onSearchText(boolean bResult, String data) {

    }

    @Override
    public void onSearchKeywords(boolean bResult, ArrayList<KeyWoedSearch> lsKeyWords, String data) {

    }

    @Override
    public void onSearchSongsLast(boolean bResult, ArrayList<Song> lsSong, String total) {

    }
}
