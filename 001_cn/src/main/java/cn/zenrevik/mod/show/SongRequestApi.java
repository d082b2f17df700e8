/*
 * Contract for the song-request module, with lifecycle hooks inherited from ModuleLifecycle. The
 * void methods start loads, searches, song operations and selections without returning a result;
 * the getters return lists from the implementation, and getSelectedSongs may return null.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.core.module.ModuleLifecycle;

import java.util.ArrayList;

import org.json.JSONObject;

public interface SongRequestApi  extends ModuleLifecycle {
    void loadSongList(int intent);
    void fetchRequestSongs(int page, int pageSize);
    void searchKeywords(String keyword);
    void operateSong(String songId, int type);
    void submitSongSelection(String mid, String singer, String name);
    void submitSongSelectionDetail(String mid, String singer,String name, String album);
    
    /**
     * 得到请求歌曲列表当前页面的歌曲
     */
    ArrayList<Song> getRequestSongs(int page, int pageSize);
   
    /** 聊天里收到的点歌消息 */
    void handleSelectedSong(JSONObject json);
    void notifySongChecked(boolean checked, Song song);
    void fetchSelectedSongs();
    void changeSongOrder(int randNum, int currNum);
    /** 房间里已点的歌，还没取到时为null */
    ArrayList<Song> getSelectedSongs();
    ArrayList<Music> getMusicList();
	
}
