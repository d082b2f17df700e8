package cn.zenrevik.base.bean.coffee;

import org.json.JSONObject;

/**
 * A comment on a coffee song. Its id is the paging cursor for the next page of comments.
 */
public class CoffeeComment {

	String commentId;
	String uid;
	String nickname;
	String pic;
	String content;
	String time;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		commentId = json.optString("id", "");
		uid = json.optString("uid", "");
		nickname = json.optString("nickname", "");
		pic = json.optString("pic", "");
		content = json.optString("content", "");
		time = json.optString("time", "");
	}

	public String getCommentId() {
		return commentId;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPic() {
		return pic;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

}
