package cn.zenrevik.base.bean;

import org.json.JSONObject;

/**
 * A gift of the room's gift list, or a gift in the user's bag (gid, cnt, version). coin is the price
 * in star coins; starttm and endtm bound, in epoch seconds, when the gift is offered. show "0" hides
 * it; gif "1" marks an animated gift. The flags (super, week, hao, hong, new) come from the lists
 * sent beside the gifts.
 */
public class GifInfo {

	int id;
	int gid;
	int cnt;
	int version;
	String name;
	String icon;
	int coin;
	String type;
	String typedesc;
	int sort;
	long starttm;
	long endtm;
	String show;
	String gif;
	String condtype;
	String tips;
	String vipLel;
	boolean isSuper;
	boolean week;
	boolean hao;
	boolean hong;
	boolean isNew;

	private static final String GIFT_IMAGE_URL = "http://image.live.example/live/gift/";

	public static GifInfo fromJS(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		GifInfo gif = new GifInfo();
		gif.id = obj.optInt("id", 0);
		gif.name = obj.optString("name", "");
		gif.coin = obj.optInt("coin", 0);
		gif.type = obj.optString("type", "");
		gif.typedesc = obj.optString("typedesc", "");
		gif.sort = obj.optInt("sort", 0);
		gif.starttm = obj.optLong("starttm", 0);
		gif.endtm = obj.optLong("endtm", Long.MAX_VALUE);
		gif.show = obj.optString("show", "1");
		gif.gif = obj.optString("gif", "0");
		gif.condtype = obj.optString("condtype", "");
		gif.tips = obj.optString("tips", "");
		gif.vipLel = obj.optString("viplel", "");
		gif.icon = getGiftSrc(gif.id);
		return gif;
	}

	/**
	 * Address of the picture of the gift with this id.
	 */
	public static String getGiftSrc(int id) {
		return GIFT_IMAGE_URL + id + "_50.png";
	}

	public boolean isSuper() {
		return isSuper;
	}

	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}

	public boolean isWeek() {
		return week;
	}

	public void setWeek(boolean week) {
		this.week = week;
	}

	public boolean isHao() {
		return hao;
	}

	public void setHao(boolean hao) {
		this.hao = hao;
	}

	public boolean isHong() {
		return hong;
	}

	public void setHong(boolean hong) {
		this.hong = hong;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getType() {
		return type;
	}

	public String getTypedesc() {
		return typedesc;
	}

	public int getSort() {
		return sort;
	}

	public long getStarttm() {
		return starttm;
	}

	public long getEndtm() {
		return endtm;
	}

	public String getShow() {
		return show;
	}

	public String getGif() {
		return gif;
	}

	public String getCondtype() {
		return condtype;
	}

	public String getTips() {
		return tips;
	}

	public String getVipLel() {
		return vipLel;
	}

}
