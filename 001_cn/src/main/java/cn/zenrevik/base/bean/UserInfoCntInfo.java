/*
 * Reads the media counts of a personal page from one JSON object through fromJS and hands them out
 * as strings.
 */
package cn.zenrevik.base.bean;

import org.json.JSONObject;

/**
 * Counts shown on a personal page: shows, MVs and photos, as strings.
 */
public class UserInfoCntInfo {

	String id;
	String showCnt;
	String mvcnt;
	String photocnt;

	public static UserInfoCntInfo fromJS(JSONObject json) {
		if (json == null) {
			return null;
		}
		UserInfoCntInfo info = new UserInfoCntInfo();
		info.id = json.optString("id", "");
		// The JSON key is lowercase "showcnt". Missing counts give "0", while a missing id gives
		// empty.
		info.showCnt = json.optString("showcnt", "0");
		info.mvcnt = json.optString("mvcnt", "0");
		info.photocnt = json.optString("photocnt", "0");
		return info;
	}

	public String getId() {
		return id;
	}

	public String getShowCnt() {
		return showCnt;
	}

	public String getMvcnt() {
		return mvcnt;
	}

	public String getPhotocnt() {
		return photocnt;
	}

}
