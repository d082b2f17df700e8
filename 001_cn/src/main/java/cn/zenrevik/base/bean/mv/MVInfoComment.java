/*
 * Fills one MV comment in place from its JSON object and exposes it through getters. The
 * commenter's name and picture can be replaced later.
 */
package cn.zenrevik.base.bean.mv;

import org.json.JSONObject;

/**
 * A comment on an MV. updateTime is in epoch seconds, as a string.
 */
public class MVInfoComment {

	String content;
	String fnickname;
	String fuserpic;
	String updateTime;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		content = json.optString("content", "");
		fnickname = json.optString("fnickname", "");
		fuserpic = json.optString("fuserpic", "");
		// The JSON key is lowercase "updatetime"; a missing key gives empty.
		updateTime = json.optString("updatetime", "");
	}

	public String getContent() {
		return content;
	}

	public String getFnickname() {
		return fnickname;
	}

	public void setFnickname(String fnickname) {
		this.fnickname = fnickname;
	}

	public String getFuserpic() {
		return fuserpic;
	}

	public void setFuserpic(String fuserpic) {
		this.fuserpic = fuserpic;
	}

	public String getUpdateTime() {
		return updateTime;
	}

}
