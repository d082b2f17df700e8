/*
 * Song-request contract extending SongRequestApi. It covers songs already requested in the room,
 * songs a singer can take and sheet songs, paged loading by page and size, placing requests,
 * handling a selected-song JSON payload, the host's reply to a request, the home page's songs
 * being sung, and accompaniment play counts.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.CurSongListBean;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.mod.loader.HallListener;
import cn.zenrevik.mod.show.SongRequestApi;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 点歌：房间里已点的歌、主播可点的歌、歌单，点歌和处理点歌单。
 * 由LoginManager.getSongMgr()等交给调用者，实现是mod.show.ShowSongManager。
 */
public interface SongMgr extends SongRequestApi {

    ArrayList<Song> getSongList();

    void loadSelectedSongs();

    void requestSongList();

    /** 歌单里可点的歌 */
    ArrayList<Music> getRequestableSongs();

    void fetchSheetSongs(int page, int pageSize);

    void requestAccompanimentList(int page);

    void requestSong(String song, String singer, String msg);

    void onSelectedSong(JSONObject json);

    /** 主播处理一首已点的歌（type：1接受） */
    void replySongOrder(String songId, int type);

    /** 首页的正在唱的歌 */
    void loadCurSongs(HallListener<CurSongListBean> listener);

    /** 记下伴奏又播放了count次 */
    void addPlayCount(Music music, int count);
}
