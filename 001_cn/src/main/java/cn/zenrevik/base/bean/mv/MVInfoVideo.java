/*
 * Fills the MV model in place from its JSON object; only the comment count can be changed
 * afterwards.
 */
package cn.zenrevik.base.bean.mv;

import org.json.JSONObject;

/**
 * The MV being played: its play address, name and comment count.
 */
public class MVInfoVideo {

	String id;
	String tid;
	String name;
	String status;
	String commentCnt;
	String mvPlayUrl;

	/**
	 * Returns this, so a new object can be filled and used in one expression. A null JSON leaves
	 * every field as it was. A missing commentcnt gives "0", and other missing keys give empty.
	 */
	public MVInfoVideo parseVideo(JSONObject json) {
		if (json != null) {
			id = json.optString("id", "");
			tid = json.optString("tid", "");
			name = json.optString("name", "");
			status = json.optString("status", "");
			commentCnt = json.optString("commentcnt", "0");
			mvPlayUrl = json.optString("playurl", "");
		}
		return this;
	}

	public String getId() {
		return id;
	}

	public String getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public String getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(String commentCnt) {
		this.commentCnt = commentCnt;
	}

	public String getMvPlayUrl() {
		return mvPlayUrl;
	}

}
