package cn.zenrevik.mod.show;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.core.module.ModuleLifecycle;

import java.util.ArrayList;

import org.json.JSONObject;

public interface SongRequestApi  extends ModuleLifecycle {
    void loadSongList(int intent);
    void loadSongListPage(int page,int intent);
    void searchKeywords(String keyword);
    void searchKeywordsPage(String keyword,int page);
    void submitSongSelection(String mid, String singer, String name);
    void submitSongSelectionDetail(String mid, String singer,String name, String album);
    
    /**
     * 得到请求歌曲列表当前页面的歌曲
     */
    ArrayList<Song> getSongsPage(int page, int pageSize);
   
    void parseSongJson(JSONObject obj);
    void notifySongChecked(boolean checked, Song song);
    void clearSongs();
    void changeSongOrder(int randNum, int currNum);
    ArrayList<Song> getSongs();
    ArrayList<Music> getMusicList();
	
}
