package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.utils.StringUtils;
import org.json.JSONObject;

/**
 * The signed-in user: how they signed in (type), the session (id, sid; anonyUid and anonySid for
 * the anonymous session kept beside an account), the third-party token, and the profile read from
 * the user page (fromJS). errorType and errorDesc describe a failed sign-in. systemtime is the
 * server time (epoch seconds) of the last profile fetch, made at lastGetUserPageInfoTime (device
 * seconds). phoneLiveFlag and audioPhoneLiveFlag say whether the user may start a video or an
 * audio show from the phone.
 */
public class LoginInfo {

	TYPE type;
	// empty, not null, until set: an anonymous user's requests (NetRequestRunner) send them as they are
	String id = "";
	String sid = "";
	String name;
	String pwd;
	String nickName;
	String headPic;
	String pic;
	String logo;
	String anonyUid;
	String anonySid;
	String accessToken;
	String expiresIn;
	int errorType;
	String errorDesc;
	String coin;
	String shell;
	int convertibleShell;
	String flowercnt;
	String goldflowercnt;
	String gender;
	String identity;
	String onlinestatus;
	String richlvl;
	String richupleft;
	String singerlvl;
	String singerupleft;
	String pointlvl;
	String viplvl;
	String fans;
	String fav;
	String rid;
	String role;
	String car;
	String status;
	String vipawardstatus;
	long regtm;
	String speakForbidden;
	String systemtime;
	long lastGetUserPageInfoTime;
	String myinfoJsonObject;
	SignInfo signInfo;
	boolean phoneLiveFlag;
	boolean audioPhoneLiveFlag;

	/**
	 * How the user signed in.
	 */
	public enum TYPE {
		ANONY,
		ACCOUNT,
		THIRD_QQ,
		THIRD_SINA,
		THIRD_WX
	}

	private static final int LOGIN_STATUS_ANONY = 1;
	private static final int LOGIN_STATUS_LOGIN = 2;

	public LoginInfo() {
	}

	public LoginInfo(TYPE type) {
		this.type = type;
	}

	/**
	 * Fills info from the "user" object of the user page answer. nickname and pic arrive
	 * URL-encoded.
	 */
	public static void fromJS(JSONObject user, LoginInfo info) {
		if (user == null || info == null) {
			return;
		}
		if (user.has("id")) {
			info.id = user.optString("id");
		}
		info.nickName = StringUtils.decode(user.optString("nickname", ""));
		info.pic = StringUtils.decode(user.optString("pic", ""));
		info.logo = StringUtils.decode(user.optString("logo", ""));
		info.coin = user.optString("coin", "0");
		info.shell = user.optString("shell", "0");
		info.convertibleShell = user.optInt("convertibleshell", 0);
		info.flowercnt = user.optString("flowercnt", "0");
		info.goldflowercnt = user.optString("goldflowercnt", "0");
		info.gender = user.optString("gender", "");
		info.identity = user.optString("identity", "");
		info.onlinestatus = user.optString("onlinestatus", "1");
		info.richlvl = user.optString("richlvl", "0");
		info.richupleft = user.optString("richupleft", "0");
		info.singerlvl = user.optString("singerlvl", "0");
		info.singerupleft = user.optString("singerupleft", "0");
		info.pointlvl = user.optString("pointlvl", "0");
		info.viplvl = user.optString("viplvl", "0");
		info.fans = user.optString("fans", "0");
		info.fav = user.optString("fav", "0");
		info.rid = user.optString("rid", "");
		info.role = user.optString("role", "");
		info.car = user.optString("car", "");
		info.status = user.optString("status", "");
		info.vipawardstatus = user.optString("vipawardstatus", "");
		info.regtm = user.optLong("regtm", 0);
		info.speakForbidden = user.optString("speakforbidden", "0");
		info.phoneLiveFlag = "1".equals(user.optString("phonelive", "0"));
		info.audioPhoneLiveFlag = "1".equals(user.optString("audiophonelive", "0"));
	}

	/**
	 * The signed-in user as a room user, e.g. as the receiver of gifts in their own room.
	 */
	public UserInfo getSingerInfo() {
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setUid(id);
		user.setRid(rid);
		user.setNickname(nickName);
		user.setPic(pic);
		user.setRichlvl(richlvl);
		user.setSingerlvl(singerlvl);
		user.setViplvl(viplvl);
		user.setIdentity(identity);
		user.setRole(role);
		user.setOnlinestatus(onlinestatus);
		user.setCar(car);
		return user;
	}

	/**
	 * Shells that can be turned into coins now.
	 */
	public Integer getConvertibleShell() {
		return Integer.valueOf(convertibleShell);
	}

	/**
	 * The login type as the server numbers it: 1 account, 5 QQ, 6 Weibo, 7 WeChat, 0 anonymous or
	 * unknown.
	 */
	public int getTypeNum() {
		if (type == null) {
			return 0;
		}
		switch (type) {
			case ACCOUNT:
				return 1;
			case THIRD_QQ:
				return 5;
			case THIRD_SINA:
				return 6;
			case THIRD_WX:
				return 7;
			default:
				return 0;
		}
	}

	/**
	 * True for a user signed in with an account or a third-party login and holding a session.
	 */
	public boolean isLoggedIn() {
		return type != null && type != TYPE.ANONY && StringUtils.isNotEmpty(id) && StringUtils.isNotEmpty(sid);
	}

	public int getLoginStatus() {
		if (isLoggedIn()) {
			return LOGIN_STATUS_LOGIN;
		}
		if (StringUtils.isNotEmpty(anonyUid) || type == TYPE.ANONY && StringUtils.isNotEmpty(id)) {
			return LOGIN_STATUS_ANONY;
		}
		return UserInfo.LOGIN_STATUS_NOT_LOGIN;
	}

	/**
	 * Takes a server time (epoch seconds) sent with a later answer, such as the heartbeat's
	 * gift list, as the reference for getServerCurrentSystemtime.
	 */
	public void setSystm(long systm) {
		if (systm <= 0) {
			return;
		}
		systemtime = String.valueOf(systm);
		lastGetUserPageInfoTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * The server's time now, in milliseconds: the server time of the last profile fetch plus the
	 * time passed on the device since. Without a fetch it is the device time.
	 */
	public long getServerCurrentSystemtime() {
		long now = System.currentTimeMillis();
		if (lastGetUserPageInfoTime <= 0 || !StringUtils.isNumeric(systemtime)) {
			return now;
		}
		long passed = now / 1000 - lastGetUserPageInfoTime;
		return (Long.parseLong(systemtime) + passed) * 1000;
	}

	public TYPE getType() {
		return type;
	}

	public void setType(TYPE type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLogo() {
		return logo;
	}

	public String getAnonyUid() {
		return anonyUid;
	}

	public void setAnonyUid(String anonyUid) {
		this.anonyUid = anonyUid;
	}

	public String getAnonySid() {
		return anonySid;
	}

	public void setAnonySid(String anonySid) {
		this.anonySid = anonySid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getShell() {
		return shell;
	}

	public String getFlowercnt() {
		return flowercnt;
	}

	public void setFlowercnt(String flowercnt) {
		this.flowercnt = flowercnt;
	}

	public String getGoldflowercnt() {
		return goldflowercnt;
	}

	public void setGoldflowercnt(String goldflowercnt) {
		this.goldflowercnt = goldflowercnt;
	}

	public String getGender() {
		return gender;
	}

	public String getIdentity() {
		return identity;
	}

	public String getOnlinestatus() {
		return onlinestatus;
	}

	public void setOnlinestatus(String onlinestatus) {
		this.onlinestatus = onlinestatus;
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

	public String getPointlvl() {
		return pointlvl;
	}

	public String getViplvl() {
		return viplvl;
	}

	public String getFans() {
		return fans;
	}

	public String getFav() {
		return fav;
	}

	public String getRid() {
		return rid;
	}

	public String getRole() {
		return role;
	}

	public String getCar() {
		return car;
	}

	public String getStatus() {
		return status;
	}

	public String getVipawardstatus() {
		return vipawardstatus;
	}

	public long getRegtm() {
		return regtm;
	}

	public String getSpeakForbidden() {
		return speakForbidden;
	}

	public void setSpeakForbidden(String speakForbidden) {
		this.speakForbidden = speakForbidden;
	}

	public String getSystemtime() {
		return systemtime;
	}

	public void setSystemtime(String systemtime) {
		this.systemtime = systemtime;
	}

	public long getLastGetUserPageInfoTime() {
		return lastGetUserPageInfoTime;
	}

	public void setLastGetUserPageInfoTime(long lastGetUserPageInfoTime) {
		this.lastGetUserPageInfoTime = lastGetUserPageInfoTime;
	}

	public String getMyinfoJsonObject() {
		return myinfoJsonObject;
	}

	public void setMyinfoJsonObject(String myinfoJsonObject) {
		this.myinfoJsonObject = myinfoJsonObject;
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(SignInfo signInfo) {
		this.signInfo = signInfo;
	}

	public boolean isPhoneLiveFlag() {
		return phoneLiveFlag;
	}

	public boolean isAudioPhoneLiveFlag() {
		return audioPhoneLiveFlag;
	}

}
