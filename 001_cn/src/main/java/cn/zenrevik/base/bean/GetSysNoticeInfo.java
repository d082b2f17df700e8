package cn.zenrevik.base.bean;

import org.json.JSONObject;

/**
 * A system notice of the user's message box. Title and content may carry HTML, which the lists
 * strip.
 */
public class GetSysNoticeInfo {

	String id;
	String systitle;
	String syscontent;
	String systime;

	public static GetSysNoticeInfo fromJS(JSONObject json) {
		if (json == null) {
			return null;
		}
		GetSysNoticeInfo info = new GetSysNoticeInfo();
		info.id = json.optString("id", "");
		info.systitle = json.optString("systitle", "");
		info.syscontent = json.optString("syscontent", "");
		info.systime = json.optString("systime", "");
		return info;
	}

	public String getId() {
		return id;
	}

	public String getSystitle() {
		return systitle;
	}

	public String getSyscontent() {
		return syscontent;
	}

	public String getSystime() {
		return systime;
	}

}
