/*
 * fromJS copies id, name and newtype from JSON; with no setters, fields stay as parsed. A null
 * object gives null.
 */
package cn.zenrevik.base.bean;

import org.json.JSONObject;

/**
 * The gift that stands for a mount (car). newtype "1050" marks mount gifts.
 */
public class MountDetailsInfo {

	String id;
	String name;
	String newtype;

	public static MountDetailsInfo fromJS(JSONObject json) {
		if (json == null) {
			return null;
		}
		MountDetailsInfo info = new MountDetailsInfo();
		info.id = json.optString("id", "");
		info.name = json.optString("name", "");
		// A missing newtype stays null rather than empty, unlike id and name.
		info.newtype = json.has("newtype") ? json.optString("newtype") : null;
		return info;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNewtype() {
		return newtype;
	}

}
