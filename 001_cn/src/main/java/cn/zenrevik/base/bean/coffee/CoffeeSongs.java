package cn.zenrevik.base.bean.coffee;

import org.json.JSONObject;

/**
 * A song of the coffee (sing-along) lists. The name arrives URL-encoded and is decoded where it is
 * shown; head is the singer's avatar.
 */
public class CoffeeSongs {

	String id;
	String songName;
	String picPath;
	String head;
	String uid;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optString("id", "");
		songName = json.optString("songname", "");
		picPath = json.optString("picpath", "");
		head = json.optString("head", "");
		uid = json.optString("uid", "");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
