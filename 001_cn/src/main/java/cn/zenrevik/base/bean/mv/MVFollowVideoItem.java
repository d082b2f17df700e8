/*
 * Holds one MV of a followed anchor; it is built only through the package-private fromJson and
 * read through getters.
 */
package cn.zenrevik.base.bean.mv;

import org.json.JSONObject;

/**
 * One MV in a followed anchor's entry. t is the publish time in epoch seconds, as a string.
 */
public class MVFollowVideoItem {

	String mvid;
	String name;
	String fname;
	String pic;
	String playcnt;
	String commentcnt;
	String t;

	/**
	 * Has no null check, so json must be non-null; MVFollow.parseJson ensures this by skipping
	 * null entries. Every missing key, the counts included, becomes empty rather than "0".
	 */
	static MVFollowVideoItem fromJson(JSONObject json) {
		MVFollowVideoItem item = new MVFollowVideoItem();
		item.mvid = json.optString("mvid", "");
		item.name = json.optString("name", "");
		item.fname = json.optString("fname", "");
		item.pic = json.optString("pic", "");
		item.playcnt = json.optString("playcnt", "");
		item.commentcnt = json.optString("commentcnt", "");
		item.t = json.optString("t", "");
		return item;
	}

	public String getMvid() {
		return mvid;
	}

	public String getName() {
		return name;
	}

	public String getFname() {
		return fname;
	}

	public String getPic() {
		return pic;
	}

	public String getPlaycnt() {
		return playcnt;
	}

	public String getCommentcnt() {
		return commentcnt;
	}

	public String getT() {
		return t;
	}

}
