/*
 * Keeps the show room's song state (selected songs, a singer's requested songs and a song
 * catalogue) and fetches it over HTTP on background threads. Each fetch kind has an in-flight
 * SongActionTask field. A start method does nothing while that field is set, and the matching
 * notify callback clears it and stores the result. If a reply never reaches its callback, that
 * fetch kind stays blocked. Pushed selection updates arrive through onSelectSong once init has
 * attached this object as an observer. The SongMgr methods at the end delegate to the methods
 * above them.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.manager.SongMgr;
import cn.zenrevik.base.bean.CurSongListBean;
import cn.zenrevik.base.bean.KeyWoedSearch;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.event.listener.SearchAdapter;
import cn.zenrevik.mod.loader.HallListener;
import cn.zenrevik.mod.room.RoomListLoader;
import cn.zenrevik.mod.chat.ChatNotifier;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowSongManager extends SearchAdapter implements SongMgr {

	/**
	 * Null until a load succeeds. fetchSelectedSongs resets it to null, so readers must handle
	 * null while a load is pending.
	 */
	private ArrayList<Song> selectedSongs = null;
	private ArrayList<Song> singerSongs = null;
	private ArrayList<Music> musicList = null;
	/**
	 * roomRequest and roomRetryCount belong to selected-song loading; singerRequest and
	 * singerRetryCount belong to the singer's requested songs.
	 */
	SongActionTask roomRequest = null;
	int roomRetryCount = 0;
	SongActionTask singerRequest = null;
	int singerRetryCount = 0;
	SongActionTask musicRequest = null;
	SongActionTask selectRequest = null;
	SongActionTask keywordRequest = null;
	/**
	 * Running play totals keyed by music id, changed only inside the synchronized addPlayCount.
	 */
	private final HashMap<String, Integer> playCounts = new HashMap<String, Integer>();

	/**
	 * The cache is cleared before the request starts, so getSelectedSongs returns null until the
	 * reply arrives. With no current room the cache is still cleared, nothing is sent and
	 * roomRequest stays null.
	 */
	@Override
	public void fetchSelectedSongs() {
		if (roomRequest == null) {
			this.selectedSongs = null;
			RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
			if (null != roomInfo) {
				String url = UrlManager.getSelectedSongUrl(roomInfo.getRoomId());
				roomRequest = new SongActionTask(url,
						new SongListResponseHandler(SongListResponseHandler.TYPE_SELECT));
				ThreadUtils.runThread(roomRequest);
			}
		}
	}

	@Override
	public ArrayList<Song> getSelectedSongs() {
		return this.selectedSongs;
	}

	@Override
	public ArrayList<Music> getMusicList() {
		return this.musicList;
	}

	/**
	 * A retry from notifyRequestedSongs always asks for page 1 with 50, not the arguments of the
	 * first call.
	 */
	@Override
	public void fetchRequestSongs(int page, int pageNo) {
		if (singerRequest == null) {
			this.singerSongs = null;
			RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
			if (null == roomInfo || null == roomInfo.getSingerInfo()) {
				return;
			}
			String   url          = UrlManager.getMySongsUrl(String.valueOf(page),
					roomInfo.getSingerInfo().getId(),
					String.valueOf(pageNo));
			singerRequest = new SongActionTask(url,
					new SongListResponseHandler(SongListResponseHandler.TYPE_REQUEST));
			ThreadUtils.runThread(singerRequest);
		}
	}

	/**
	 * Both arguments are ignored; returns whatever the last fetch stored.
	 */
	@Override
	public ArrayList<Song> getRequestSongs(int page, int pageNo) {
		return singerSongs;
	}

	/**
	 * Every call starts a new request; there is no in-flight guard as in the fetch methods.
	 */
	@Override
	public void submitSongSelection(String sourceType, String sourcePath, String songName) {
		RoomInfo  roomInfo  = LoginManager.getRoomMgr().getCurrentRoom();
		LoginInfo loginInfo = LoginManager.getUserMgr().getLoginInfo();
		String url = UrlManager.getSelectSongUrl(loginInfo.getId(), loginInfo.getSid(), sourceType, sourcePath,
				songName,
				roomInfo.getRoomId(), String.valueOf(roomInfo.getSystm()));
		Logger.debug("show", "select song url=" + url);
		ThreadUtils.runThread(new SongQueryTask(url, new SongSelectResponseHandler()));
	}

	@Override
	public void submitSongSelectionDetail(String sourceType, String sourcePath, String songName, String resIdcdCode) {
		RoomInfo  roomInfo  = LoginManager.getRoomMgr().getCurrentRoom();
		LoginInfo loginInfo = LoginManager.getUserMgr().getLoginInfo();
		String url = UrlManager.getSelectSongWithResIdUrl(loginInfo.getId(),
				loginInfo.getSid(),
				sourceType, sourcePath,
				songName, roomInfo.getRoomId(),
				String.valueOf(roomInfo.getSystm()),
				resIdcdCode);
		Logger.debug("show", "select song url=" + url);
		ThreadUtils.runThread(new SongQueryTask(url, new SongSelectResponseHandler()));
	}

	@Override
	public void loadSongList(int type) {
		// One song-list request at a time. notifyMusicList clears musicRequest.
		if (this.musicRequest == null) {
			String url = UrlManager.getChooseSongListUrl(type);
			this.musicRequest = new SongActionTask(url, new MusicListResponseHandler());
			ThreadUtils.runThread(musicRequest);
		}
	}

	/**
	 * Needs a logged-in user with a non-empty id, sid and room id, or it returns without sending.
	 * The room id comes from the login info, not from the current room.
	 */
	@Override
	public void operateSong(String songId, int type) {
		if (this.selectRequest == null) {
			LoginInfo loginInfo = LoginManager.getUserMgr().getLoginInfo();
			if (loginInfo == null) {
				return;
			}
			String id = loginInfo.getId();
			String sid = loginInfo.getSid();
			String roomId = loginInfo.getRid();
			if(loginInfo == null || !(StringUtils.isNotEmpty(id) && StringUtils.isNotEmpty(sid) && StringUtils.isNotEmpty(roomId))){
				return;
			}
			String url = UrlManager.getOpSelectedSongUrl(id, sid, roomId, songId, type);
			// notifySongAction clears selectRequest when the reply arrives.
			selectRequest = new SongActionTask(url, new SongActionResponseHandler(songId, type));
			ThreadUtils.runThread(this.selectRequest);
		}
	}

	@Override
	public void searchKeywords(String keyword) {
		//搜索关键词提示
		if (null == keywordRequest && StringUtils.isNotEmpty(keyword)) {
			// Empty keywords are never sent. notifyKeywords clears keywordRequest.
			String url = UrlManager.getTipsUrl(keyword);
			this.keywordRequest = new SongActionTask(url, new KeywordSearchResponseHandler());
			ThreadUtils.runThread(this.keywordRequest);
		}
	}

	@Override
	public void handleSelectedSong(JSONObject js) {
		ChatNotifier.notifySelectSong(js);
	}

	@Override
	public void notifySongChecked(boolean isResult, Song song) {
		ChatNotifier.notifySongSelected(isResult, song);
	}

	@Override
	public void init() {
		ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, this);
	}

	@Override
	public void release() {
		ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, this);
	}

	@Override
	public void notifySongs(boolean result, ArrayList<Song> songs, String tag) {
		// The in-flight marker is cleared first so that fetchSelectedSongs below can start the retry. A
		// failed load retries up to 3 times while the network is available. Success resets the
		// count, and a null list keeps the previous one.
		roomRequest = null;
		if (!result) {
			if (roomRetryCount < 3 && NetworkStateUtil.isAvailable()) {
				roomRetryCount++;
				fetchSelectedSongs();
			}
		} else {
			roomRetryCount = 0;
			if (songs != null) {
				this.selectedSongs = songs;
			}
		}
	}

	/**
	 * Same retry pattern as notifySongs, except that a non-null list is stored even when the load
	 * failed.
	 */
	@Override
	public void notifyRequestedSongs(boolean result, ArrayList<Song> songs, String tag) {
		singerRequest = null;
		if (!result) {
			if (singerRetryCount < 3 && NetworkStateUtil.isAvailable()) {
				singerRetryCount++;
				fetchRequestSongs(1, 50);
			}
		} else {
			singerRetryCount = 0;
		}
		if (songs != null) {
			this.singerSongs = songs;
		}
	}

	@Override
	public void onSongSelected(boolean isResult, Song song) {

	}

	@Override
	public void notifySongSelected(boolean isResult, String message) {

	}

	/**
	 * Only the first entry of the song array is used. Status 1 appends a new song and creates the
	 * list if needed. Statuses 2 and 3 update the matching cached song. Any parsed song, whatever
	 * its status, is then passed to notifySongChecked on the select-song manager.
	 */
	@Override
	public void onSelectSong(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		try {
			JSONArray jsonArray = jsonObject.optJSONArray("song");
			if (null == jsonArray || jsonArray.length() == 0) {
				return;
			}
			final Song tmpSong = Song.selectSongPhoneFromJs(jsonArray.optJSONObject(0));
			if (null == tmpSong) {
				return;
			}
			if ("1".equals(tmpSong.status)) {
				if (null == selectedSongs) {
					selectedSongs = new ArrayList<>();
				}
				// No duplicate check is made, so a repeated status-1 event adds the song twice.
				selectedSongs.add(tmpSong);
			} else if ("3".equals(tmpSong.status)) {
				updateSongStatus(tmpSong);
			} else if ("2".equals(tmpSong.status)) {
				updateSongStatus(tmpSong);
			}
			LoginManager.getSelectSongMgr().notifySongChecked(true, tmpSong);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void notifyMusicList(boolean isResult, ArrayList<Music> musics, String tag) {
		musicRequest = null;
		// A null list keeps the previous catalogue.
		if (musics != null) {
			this.musicList = musics;
		}
	}

	/**
	 * Only releases the guard; the result itself is not stored.
	 */
	@Override
	public void notifySongAction(boolean isResult, String id, int type, String info) {
		selectRequest = null;
	}

	@Override
	public void notifySheetSongs(boolean isResult, ArrayList<Song> songs, String Message) {

	}

	@Override
	public void notifyKeywords(boolean isResult, ArrayList<KeyWoedSearch> keys, String tag) {
		keywordRequest = null;
	}

	/**
	 * Copies only the status onto the first cached song with the same id; a song that is not
	 * cached is ignored. Cached songs need a non-null id, because equals is called on it.
	 */
	private void updateSongStatus(final Song tmpSong) {
		if (null != selectedSongs && selectedSongs.size() > 0) {
			Song song;
			for (int i = 0; i < selectedSongs.size(); i++) {
				song = selectedSongs.get(i);
				if (song.id.equals(tmpSong.id)) {
					song.status = tmpSong.status;
					break;
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Has ObserverManager deliver js to chat-manager observers through onReceiveJson.
	 */
	private void postChatJson(final JSONObject js) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_CHAT_MGR,
				new ObserverManager.ObserverCallback<JsonListener>() {
					@Override
					public void call() {
						ob.onReceiveJson(js);
					}
				});
	}

	/**
	 * No in-flight field is kept, so repeated calls each send a request; the reply goes to a
	 * SheetSongResponseHandler.
	 */
	@Override
	public void changeSongOrder(int fromId, int toId) {
		RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
		if (null == roomInfo || null == roomInfo.getSingerInfo()) {
			return;
		}
		String url = UrlManager.getMradarSongStatUrl(roomInfo.getSingerInfo().getId(),
				String.valueOf(fromId), String.valueOf(toId));
		ThreadUtils.runThread(new SongActionTask(url, new SheetSongResponseHandler()));
	}

	// ---------------------------------------------------------------- SongMgr

	@Override
	public ArrayList<Song> getSongList() {
		return getSelectedSongs();
	}

	@Override
	public void loadSelectedSongs() {
		fetchSelectedSongs();
	}

	@Override
	public void requestSongList() {
		fetchSelectedSongs();
	}

	@Override
	public ArrayList<Music> getRequestableSongs() {
		return getMusicList();
	}

	/**
	 * pageSize is ignored, and page is passed to loadSongList as its list type.
	 */
	@Override
	public void fetchSheetSongs(int page, int pageSize) {
		loadSongList(page);
	}

	@Override
	public void requestAccompanimentList(int page) {
		loadSongList(page);
	}

	/**
	 * The arguments map by position onto submitSongSelection's sourceType, sourcePath and
	 * songName.
	 */
	@Override
	public void requestSong(String song, String singer, String msg) {
		submitSongSelection(song, singer, msg);
	}

	@Override
	public void onSelectedSong(JSONObject json) {
		handleSelectedSong(json);
	}

	@Override
	public void replySongOrder(String songId, int type) {
		operateSong(songId, type);
	}

	/**
	 * Leaves this manager's state untouched; the listener gets its result from RoomListLoader.
	 */
	@Override
	public void loadCurSongs(HallListener<CurSongListBean> listener) {
		ThreadUtils.runThread(new RoomListLoader(listener));
	}

	/**
	 * Adds count to the stored total, starting from 0 for a new id. For example, calls with 2 and
	 * then 3 leave 5. Negative counts are not rejected.
	 */
	@Override
	public synchronized void addPlayCount(Music music, int count) {
		if (music == null || music.getId() == null) {
			return;
		}
		Integer old = playCounts.get(music.getId());
		playCounts.put(music.getId(), (old == null ? 0 : old) + count);
	}
}
