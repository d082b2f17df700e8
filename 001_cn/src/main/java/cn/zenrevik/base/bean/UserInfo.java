/*
 * Turns one user object from a room answer into a UserInfo through fromJS; the room code then
 * reads and updates it through plain getters and setters. Nearly every field stays a string as the
 * server sent it, and each key that fromJS reads gets a default when it is missing. Only the two
 * flower counts become numbers, and that happens when they are read, through toCount. fid and rank
 * are not read from the JSON, so they keep null and 0 until their setters run.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.utils.StringUtils;
import org.json.JSONObject;

/**
 * A user as the room knows them: the singer of the room, an audience member, a rank entry or a
 * PK opponent. Levels, role, identity and online status are kept as the server's strings; hasfav is
 * "2" when the signed-in user follows this user and "1" when not.
 */
public class UserInfo {

	public static final int LOGIN_STATUS_NOT_LOGIN = 0;
	/**
	 * id and uid are kept apart; uid equals id unless the JSON carries its own uid.
	 */
	String id;
	String uid;
	String rid;
	String fid;
	String nickname;
	String pic;
	String richlvl;
	String singerlvl;
	String viplvl;
	String identity;
	String role;
	String onlinestatus;
	String chatid;
	String car;
	String consume;
	String intimacy;
	String hasfav;
	String rankscore;
	String remaking;
	String flowergiftcnt;
	String goldflowergiftcnt;
	int fans;
	int rank;
	int remakingticket;
	long remakingticketendtm;

	/**
	 * Reads a user object of the room answers. nickname and pic arrive URL-encoded and are
	 * decoded here.
	 */
	public static UserInfo fromJS(JSONObject json) {
		if (json == null) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.id = json.optString("id", "");
		// Must stay after the id line, because a missing uid falls back to the id just read:
		// {"id":"42"} gives uid "42", and with neither key both are empty.
		user.uid = json.optString("uid", user.id);
		user.rid = json.optString("rid", "");
		user.nickname = StringUtils.decode(json.optString("nickname", ""));
		user.pic = StringUtils.decode(json.optString("pic", ""));
		user.richlvl = json.optString("richlvl", "");
		user.singerlvl = json.optString("singerlvl", "");
		user.viplvl = json.optString("viplvl", "");
		user.identity = json.optString("identity", "");
		user.role = json.optString("role", "");
		// A missing onlinestatus counts as "1", unlike the other strings around it, which default
		// to empty.
		user.onlinestatus = json.optString("onlinestatus", "1");
		user.chatid = json.optString("chatid", "");
		user.car = json.optString("car", "");
		user.consume = json.optString("consume", "");
		user.intimacy = json.optString("intimacy", "");
		// A missing hasfav reads as "1", the not-followed value.
		user.hasfav = json.optString("hasfav", "1");
		user.rankscore = json.optString("rankscore", "");
		// remaking and the two flower counts default to "0" rather than empty; the flower counts
		// are parsed later, in toCount.
		user.remaking = json.optString("remaking", "0");
		user.flowergiftcnt = json.optString("flowergiftcnt", "0");
		user.goldflowergiftcnt = json.optString("goldflowergiftcnt", "0");
		// optInt also takes a numeric string such as "12"; a non-numeric value or a missing key
		// gives 0.
		user.fans = json.optInt("fans", 0);
		user.remakingticket = json.optInt("remakingticket", 0);
		user.remakingticketendtm = json.optLong("remakingticketendtm", 0);
		return user;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setFid(String fid) {
		this.fid = fid;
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

	public String getRichlvl() {
		return richlvl;
	}

	public void setRichlvl(String richlvl) {
		this.richlvl = richlvl;
	}

	public String getSingerlvl() {
		return singerlvl;
	}

	public void setSingerlvl(String singerlvl) {
		this.singerlvl = singerlvl;
	}

	public String getViplvl() {
		return viplvl;
	}

	public void setViplvl(String viplvl) {
		this.viplvl = viplvl;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getOnlinestatus() {
		return onlinestatus;
	}

	public void setOnlinestatus(String onlinestatus) {
		this.onlinestatus = onlinestatus;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getIntimacy() {
		return intimacy;
	}

	public void setIntimacy(String intimacy) {
		this.intimacy = intimacy;
	}

	public String getHasfav() {
		return hasfav;
	}

	public void setHasfav(String hasfav) {
		this.hasfav = hasfav;
	}

	public String getRankscore() {
		return rankscore;
	}

	public String getRemaking() {
		return remaking;
	}

	/**
	 * 收到的鲜花数；服务器给的是字符串，空或不是数字时为0。
	 */
	public int getFlowergiftcnt() {
		return toCount(flowergiftcnt);
	}

	public void setFlowergiftcnt(String flowergiftcnt) {
		this.flowergiftcnt = flowergiftcnt;
	}

	/**
	 * 收到的金鲜花数，同getFlowergiftcnt。
	 */
	public int getGoldflowergiftcnt() {
		return toCount(goldflowergiftcnt);
	}

	/**
	 * Shared by both flower getters and run on every call, with no caching. The length check comes
	 * before trim, so "  " passes it, trims to "" and ends in the catch with 0. " 12 " gives 12,
	 * while "12.5" and "abc" give 0. A value past Integer.MAX_VALUE, such as "3000000000", also
	 * throws and gives 0.
	 */
	private static int toCount(String value) {
		if (value == null || value.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setGoldflowergiftcnt(String goldflowergiftcnt) {
		this.goldflowergiftcnt = goldflowergiftcnt;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	/**
	 * rank is not read by fromJS; it stays 0 until setRank is called.
	 */
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRemakingticket() {
		return remakingticket;
	}

	public void setRemakingticket(int remakingticket) {
		this.remakingticket = remakingticket;
	}

	public long getRemakingticketendtm() {
		return remakingticketendtm;
	}

	public void setRemakingticketendtm(long remakingticketendtm) {
		this.remakingticketendtm = remakingticketendtm;
	}

}
