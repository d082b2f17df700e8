/*
 * Models one song for listing, selecting and downloading. Its fields are filled from one of three
 * JSON shapes by parseJson, parseJsonSinger or getChooseSongFromJs, and each shape reads different
 * keys. UI state lives alongside the song data: selection, list membership, deletion, a click flag
 * and download progress. getLocalPathTemp builds a temp-file path once from the id and caches it,
 * and nameComparator sorts songs by name.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.utils.CompareUtils;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.shortvideorecord.RecordPathUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.Comparator;

import org.json.JSONObject;

public class Music {
	
	/**
	 * Orders songs by name only, delegating the comparison, including any null handling, to
	 * CompareUtils.compare.
	 */
	public static Comparator<Music> nameComparator = new Comparator<Music>() {
		@Override
		public int compare(Music lhs, Music rhs) {
			return CompareUtils.compare(lhs.name, rhs.name);
		}
	};
	/**
	 * Suffix that getLocalPathTemp appends to the id to form the temp file name.
	 */
	protected static final String MUSIC_TEMP = ".tmp";
	protected static final String MUSIC_EXT = ".dat";
	private String id = "";
	private String name = "";
	private String artist = "";
	private String album = "";
	private long duration;
	/**
	 * Each parser sets this to duration × 1000. For example, a "duration" of 215 gives 215000.
	 */
	private long msDuration;

	private String format = "";
	private String localPath = "";
	private String localPathTemp;
	private String pic100;
	private String bgUrl;
	private String osUrl;
	private String status;
	
	private boolean isAudioSelect = false;
	private boolean isInAudioMusicList = false;
	private boolean isDel = false;

	public boolean isAudioSelect() {
		return isAudioSelect;
	}

	public void setIsAudioSelect(boolean isAudioSelect) {
		this.isAudioSelect = isAudioSelect;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setIsDel(boolean isDel) {
		this.isDel = isDel;
	}

	public boolean isInAudioMusicList() {
		return isInAudioMusicList;
	}

	public void setIsInAudioMusicList(boolean isInAudioMusicList) {
		this.isInAudioMusicList = isInAudioMusicList;
	}
	
	/**
	 * Starts true, and parseJson and parseJsonSinger set it to true again on every parse.
	 */
	private boolean isCoffeeMsuicClick = true ;
	
	public boolean isCoffeeMsuicClick() {
		return isCoffeeMsuicClick;
	}

	public void setCoffeeMsuicClick(boolean isCoffeeMsuicClick) {
		this.isCoffeeMsuicClick = isCoffeeMsuicClick;
	}

	public int downLoadProgress;
	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	private String picPath = "";
	
	public String getId() {
		return id;
	}

	/**
	 * Drops everything up to the first underscore when the id starts with "MUSIC_". So "MUSIC_42"
	 * becomes "42" and "MUSIC_a_b" becomes "a_b". A null id throws NullPointerException. The
	 * parsers assign the id field directly and bypass this stripping.
	 */
	public void setId(String id) {
		if (id.startsWith("MUSIC_")) {
			// strip the "MUSIC_" prefix
			this.id = id.substring(id.indexOf("_") + 1);
		} else {
			this.id = id;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public long getDuration() {
		return duration;
	}

	public void setMsDuration(long msDuration) {
		this.msDuration = msDuration;
	}

	public long getMsDuration() {
		return msDuration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * Built on first call as the music data directory, the separator, the id and ".tmp", then
	 * cached. A later setId does not change it unless the cached value is empty.
	 */
	public String getLocalPathTemp() {
		if (TextUtils.isEmpty(localPathTemp)) {
			this.localPathTemp = RandomUtils.getDirectory(DirUtils.DIR_MUSIC_DATA) + File.separator + getId()
					+ MUSIC_TEMP;
		}
		return localPathTemp;
	}
	
	public String getPic100() {
		return pic100;
	}

	public void setPic100(String pic100) {
		this.pic100 = pic100;
	}

	
	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	
	public String getOsUrl() {
		return osUrl;
	}

	public void setOsUrl(String osUrl) {
		this.osUrl = osUrl;
	}

	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Reads the search-result shape: the id comes from "songId" and the singer from "singerName".
	 * Names are decoded through StringUtils.decode, and localPath is derived from the id.
	 */
	public void parseJson(JSONObject json) {
		id = json.optString("songId");
		name = StringUtils.decode(json.optString("songName"));
		artist = StringUtils.decode(json.optString("singerName"));
		// An empty or missing "album" falls back to a fixed default text instead of a blank album.
		if (json.optString("album").isEmpty())
		{
			album = "\u6b4c\u5355:\u9177\u6211\u70ed\u95e8\u6b4c\u66f2\u5408\u8f91";
		}
		else
		{
			album = StringUtils.decode(json.optString("album"));
		}
		duration = json.optLong("duration");
		msDuration = duration * 1000;
		format = json.optString("");
		// Prefers "pic100" for the picture and falls back to "artistPic" only when pic100 is
		// empty.
		if (json.optString("pic100").isEmpty()) {
			picPath = StringUtils.decode(json.optString("artistPic"));
		}else {
			picPath = StringUtils.decode(json.optString("pic100"));
		}
		localPath = RecordPathUtils.getMusicDataPath(id);
		
		setCoffeeMsuicClick(true);
	}
	
	/**
	 * Same steps as parseJson, but for the singer-list shape, which keys the id as "id" and the
	 * singer as "artist".
	 */
	public void parseJsonSinger(JSONObject json) {
		id = json.optString("id");
		name = StringUtils.decode(json.optString("songName"));
		artist = StringUtils.decode(json.optString("artist"));
		if (json.optString("album").isEmpty()) {
			album = "\u6b4c\u5355:\u9177\u6211\u70ed\u95e8\u6b4c\u66f2\u5408\u8f91";
		} else {
			album = StringUtils.decode(json.optString("album"));
		}
		duration = json.optLong("duration");
		msDuration = duration * 1000;
		format = json.optString("");
		if (json.optString("pic100").isEmpty()) {
			picPath = StringUtils.decode(json.optString("artistPic"));
		} else {
			picPath = StringUtils.decode(json.optString("pic100"));
		}
		localPath = RecordPathUtils.getMusicDataPath(json.optString("id"));
		setCoffeeMsuicClick(true);
	}

	/**
	 * Fills a different subset than the parsers. It sets pic100, bgUrl, osUrl and status, and it
	 * leaves album, picPath and localPath untouched. Text is decoded with the one-argument
	 * URLDecoder.decode, so "a%20b" and "a+b" both become "a b".
	 */
	public void getChooseSongFromJs(JSONObject  jsonObj) {
		id = jsonObj.optString("songId");
		artist = URLDecoder.decode(jsonObj.optString("singerName",""));
		name = URLDecoder.decode(jsonObj.optString("songName",""));
		pic100  = URLDecoder.decode(jsonObj.optString("pic100",""));
		bgUrl  = URLDecoder.decode(jsonObj.optString("bgUrl",""));
		osUrl= URLDecoder.decode(jsonObj.optString("osUrl",""));
		status = jsonObj.optString("status");
		try{
			// A missing, empty or non-numeric "duration" makes Long.valueOf throw. The catch then
			// leaves both duration and msDuration at their previous values.
			duration = Long.valueOf(jsonObj.optString("duration"));
			msDuration = duration * 1000;
		}catch (Throwable t){
			
		}
		
	}

}
