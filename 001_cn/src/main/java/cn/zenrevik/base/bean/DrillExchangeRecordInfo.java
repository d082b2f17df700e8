package cn.zenrevik.base.bean;

import org.json.JSONObject;

/**
 * One exchange of shells (star diamonds): when it happened and how many were exchanged.
 */
public class DrillExchangeRecordInfo {

	String time;
	String shell;

	public static DrillExchangeRecordInfo fromJS(JSONObject json) {
		if (json == null) {
			return null;
		}
		DrillExchangeRecordInfo info = new DrillExchangeRecordInfo();
		info.time = json.optString("time", "");
		info.shell = json.optString("shell", "");
		return info;
	}

	public String getTime() {
		return time;
	}

	public String getShell() {
		return shell;
	}

}
