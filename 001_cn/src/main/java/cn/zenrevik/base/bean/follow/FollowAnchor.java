package cn.zenrevik.base.bean.follow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An anchor the user follows. livestatus "2" means live and "1" not live; livemethod tells how
 * the show is made ("1"/"2" from a PC, "3" from a phone). startt is the show's start in epoch
 * seconds. onSign, offSign and showBtn are view states kept with the entry.
 */
public class FollowAnchor {

	String uid;
	String rid;
	String nickname;
	String logo;
	String singerlvl;
	String livestatus;
	String livemethod;
	String startt;
	String showremind;
	String onSign;
	String offSign;
	boolean showBtn;

	/**
	 * Fills this entry from its JSON object and returns it.
	 */
	public FollowAnchor paresentJson(JSONObject json) throws JSONException {
		uid = json.getString("uid");
		rid = json.optString("rid", "");
		nickname = json.optString("nickname", "");
		logo = json.optString("logo", "");
		singerlvl = json.optString("singerlvl", "");
		livestatus = json.optString("livestatus", "1");
		livemethod = json.optString("livemethod", "");
		startt = json.optString("startt", "");
		showremind = json.optString("showremind", "0");
		return this;
	}

	public String getUid() {
		return uid;
	}

	public String getRid() {
		return rid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLogo() {
		return logo;
	}

	public String getSingerlvl() {
		return singerlvl;
	}

	public String getLivestatus() {
		return livestatus;
	}

	public String getLivemethod() {
		return livemethod;
	}

	public String getStartt() {
		return startt;
	}

	public String getShowremind() {
		return showremind;
	}

	public void setShowremind(String showremind) {
		this.showremind = showremind;
	}

	public void setOnSign(String onSign) {
		this.onSign = onSign;
	}

	public void setOffSign(String offSign) {
		this.offSign = offSign;
	}

	public boolean isShowBtn() {
		return showBtn;
	}

	public void setShowBtn(boolean showBtn) {
		this.showBtn = showBtn;
	}

}
