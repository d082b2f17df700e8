/*
 * Fills a followed anchor and the anchor's MV list in place from one JSON object, building each MV
 * with MVFollowVideoItem.fromJson.
 */
package cn.zenrevik.base.bean.mv;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A followed anchor with the newest of their MVs. type is the anchor's live state as sent.
 */
public class MVFollow {

	String uid;
	String rid;
	String nickname;
	String logo;
	String type;
	String mvcount;
	/**
	 * Stays null until parseJson runs with a non-null JSON.
	 */
	List<MVFollowVideoItem> mvlist;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		uid = json.optString("uid", "");
		rid = json.optString("rid", "");
		nickname = json.optString("nickname", "");
		logo = json.optString("logo", "");
		type = json.optString("type", "");
		mvcount = json.optString("mvcount", "0");
		// A new list is made on every call, so parsing again replaces the MVs rather than
		// appending to them. A missing mvlist array leaves the list empty, not null.
		mvlist = new ArrayList<MVFollowVideoItem>();
		JSONArray array = json.optJSONArray("mvlist");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not objects are skipped, which keeps null out of
				// MVFollowVideoItem.fromJson.
				if (item != null) {
					mvlist.add(MVFollowVideoItem.fromJson(item));
				}
			}
		}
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

	public String getType() {
		return type;
	}

	public String getMvcount() {
		return mvcount;
	}

	public List<MVFollowVideoItem> getMvlist() {
		return mvlist;
	}

}
