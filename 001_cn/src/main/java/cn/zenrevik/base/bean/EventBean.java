package cn.zenrevik.base.bean;

import org.json.JSONObject;

/**
 * An event of the hall's event banner. begintm and endtm are in milliseconds (the server sends
 * seconds). status is the user's reservation state: 0 not reserved, 1 reserved, 2 under way.
 */
public class EventBean {

	public String id;
	public String title;
	public String pic;
	public String addr;
	public int type;
	public int status;
	public long begintm;
	public long endtm;

	/**
	 * Builds an event from its JSON entry; a missing entry gives an event with empty fields.
	 */
	public static EventBean FromJson(JSONObject json) {
		EventBean bean = new EventBean();
		if (json == null) {
			bean.id = "";
			return bean;
		}
		bean.id = json.optString("id", "");
		bean.title = json.optString("title", "");
		bean.pic = json.optString("pic", "");
		bean.addr = json.optString("addr", "");
		bean.type = json.optInt("type", 0);
		bean.status = json.optInt("status", 0);
		bean.begintm = json.optLong("begintm", 0) * 1000;
		bean.endtm = json.optLong("endtm", 0) * 1000;
		return bean;
	}
}
