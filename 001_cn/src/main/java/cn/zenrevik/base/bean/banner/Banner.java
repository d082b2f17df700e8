package cn.zenrevik.base.bean.banner;

import org.json.JSONObject;

/**
 * One focus picture. type says what a click opens (1 web page, 2 room, 3 and 5 app pages, 4 anchor
 * page, 6 song, 101-104 full-screen pages); addr is the page address or the id that goes with the
 * type. startTm and endTm are epoch seconds.
 */
public class Banner {

	public int type;
	public String pic;
	public String addr;
	public String centent;
	public int share;
	public long startTm;
	public long endTm;

	public static Banner fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		Banner banner = new Banner();
		banner.type = json.optInt("type", 0);
		banner.pic = json.optString("pic", "");
		banner.addr = json.optString("addr", "");
		banner.centent = json.optString("content", "");
		banner.share = json.optInt("share", 0);
		banner.startTm = json.optLong("starttm", 0);
		banner.endTm = json.optLong("endtm", 0);
		return banner;
	}
}
