package cn.zenrevik.base.bean;

import org.json.JSONObject;

/**
 * A sofa (parking) seat of the room: its number (id, from "1"), the tickets paid for it and the
 * user sitting there.
 */
public class SofaInfo {

	String id;
	String ticket;
	UserInfo userInfo;

	public static SofaInfo fromJs(JSONObject json) {
		if (json == null) {
			return null;
		}
		SofaInfo info = new SofaInfo();
		info.id = json.optString("id", "");
		info.ticket = json.optString("ticket", "");
		info.userInfo = UserInfo.fromJS(json.optJSONObject("user"));
		return info;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
