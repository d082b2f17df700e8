/*
 * Holds the details of one coffee song, filled in place by parseJson and read only through
 * getters.
 */
package cn.zenrevik.base.bean.coffee;

import org.json.JSONObject;

/**
 * Details of one coffee song, read from the "data" object of the info request.
 */
public class CoffeeSongsInfo {

	String id;
	String songName;
	String picPath;
	String playUrl;
	String uid;
	String nickname;
	String head;
	String lyric;

	/**
	 * Fills this object in place. A null JSON returns at once and leaves every field null, as on a
	 * fresh object. Each missing key becomes empty, and calling it again overwrites every field.
	 */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optString("id", "");
		songName = json.optString("songname", "");
		picPath = json.optString("picpath", "");
		playUrl = json.optString("playurl", "");
		uid = json.optString("uid", "");
		nickname = json.optString("nickname", "");
		head = json.optString("head", "");
		lyric = json.optString("lyric", "");
	}

	public String getId() {
		return id;
	}

	public String getSongName() {
		return songName;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead() {
		return head;
	}

	public String getLyric() {
		return lyric;
	}

}
