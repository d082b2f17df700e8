/*
 * Builds the page model in one of two ways: from a server JSON object through fromJS, or from the
 * signed-in user's LoginInfo. It then serves the model through getters. Both builders fill the
 * same fields, so a page shows the same way wherever its data came from. Only nickname, pic and
 * hasfavs can change after building.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.utils.StringUtils;
import org.json.JSONObject;

/**
 * What a user's page shows: levels with the experience left to the next one, coins, shells, fans
 * and follows, the mount (car) and the sign-in state. status "2" marks a singer; hasfavs is "2"
 * when the signed-in user follows this user and "1" when not.
 */
public class UserPageInfo {

	String id;
	String uid;
	String name;
	String nickname;
	String pic;
	String coin;
	String shell;
	String car;
	String fans;
	String fav;
	String hasfavs;
	String identity;
	String onlinestatus;
	String status;
	String pointlvl;
	String richlvl;
	String richupleft;
	String singerlvl;
	String singerupleft;
	SignInfo signInfo;

	public static UserPageInfo fromJS(JSONObject json) {
		if (json == null) {
			return null;
		}
		UserPageInfo info = new UserPageInfo();
		info.id = json.optString("id", "");
		// Must follow the id line, because a missing uid takes the id: {"id":"7"} gives uid "7".
		info.uid = json.optString("uid", info.id);
		info.name = json.optString("name", "");
		info.nickname = StringUtils.decode(json.optString("nickname", ""));
		info.pic = StringUtils.decode(json.optString("pic", ""));
		// Counters and levels default to "0" when missing, while names, car, identity and the
		// states default to empty.
		info.coin = json.optString("coin", "0");
		info.shell = json.optString("shell", "0");
		info.car = json.optString("car", "");
		info.fans = json.optString("fans", "0");
		info.fav = json.optString("fav", "0");
		// The JSON key is "hasfav" while the field is hasfavs; a missing key reads as "1", not
		// followed.
		info.hasfavs = json.optString("hasfav", "1");
		info.identity = json.optString("identity", "");
		// Unlike UserInfo.fromJS, a missing onlinestatus stays empty here instead of becoming "1".
		info.onlinestatus = json.optString("onlinestatus", "");
		info.status = json.optString("status", "");
		info.pointlvl = json.optString("pointlvl", "0");
		info.richlvl = json.optString("richlvl", "0");
		info.richupleft = json.optString("richupleft", "0");
		info.singerlvl = json.optString("singerlvl", "0");
		info.singerupleft = json.optString("singerupleft", "0");
		// signin is optional: without it signInfo stays null, so getSignInfo can return null for a
		// parsed page. Each of its three values defaults to "0".
		JSONObject signin = json.optJSONObject("signin");
		if (signin != null) {
			SignInfo sign = new SignInfo();
			sign.setCurmap(signin.optString("curmap", "0"));
			sign.setLastmap(signin.optString("lastmap", "0"));
			sign.setDays(signin.optString("days", "0"));
			info.signInfo = sign;
		}
		return info;
	}

	/**
	 * The signed-in user's own page, built from the login info.
	 */
	public static UserPageInfo LoginInfoToUserPageInfo(LoginInfo login) {
		// A null login gives null, just as a null JSON does in fromJS.
		if (login == null) {
			return null;
		}
		UserPageInfo info = new UserPageInfo();
		info.id = login.getId();
		// LoginInfo supplies one id, which is used for both id and uid.
		info.uid = login.getId();
		info.name = login.getName();
		info.nickname = login.getNickName();
		info.pic = login.getPic();
		info.coin = login.getCoin();
		info.shell = login.getShell();
		info.car = login.getCar();
		info.fans = login.getFans();
		info.fav = login.getFav();
		// Fixed at "1", the not-followed value; nothing from the login is read for it.
		info.hasfavs = "1";
		info.identity = login.getIdentity();
		info.onlinestatus = login.getOnlinestatus();
		info.status = login.getStatus();
		info.pointlvl = login.getPointlvl();
		info.richlvl = login.getRichlvl();
		info.richupleft = login.getRichupleft();
		info.singerlvl = login.getSingerlvl();
		info.singerupleft = login.getSingerupleft();
		// The SignInfo that the login returns is assigned as is; no default is built here.
		info.signInfo = login.getSignInfo();
		return info;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCoin() {
		return coin;
	}

	public String getShell() {
		return shell;
	}

	public String getCar() {
		return car;
	}

	public String getFans() {
		return fans;
	}

	public String getFav() {
		return fav;
	}

	public String getHasfavs() {
		return hasfavs;
	}

	public void setHasfavs(String hasfavs) {
		this.hasfavs = hasfavs;
	}

	public String getIdentity() {
		return identity;
	}

	public String getOnlinestatus() {
		return onlinestatus;
	}

	public String getStatus() {
		return status;
	}

	public String getPointlvl() {
		return pointlvl;
	}

	public String getRichlvl() {
		return richlvl;
	}

	public String getRichupleft() {
		return richupleft;
	}

	public String getSingerlvl() {
		return singerlvl;
	}

	public String getSingerupleft() {
		return singerupleft;
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

}
