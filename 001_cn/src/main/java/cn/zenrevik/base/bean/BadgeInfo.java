package cn.zenrevik.base.bean;

import cn.zenrevik.mod.live3.RoomManager;
import org.json.JSONObject;

/**
 * A room badge (medal). Badges with a task id are task badges, whose images live in their own
 * folder; RoomManager keeps the loaded badges by id and builds the image address.
 */
public class BadgeInfo {

	String id;
	String imgurl;
	int taskId;

	public static BadgeInfo fromJS(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		BadgeInfo info = new BadgeInfo();
		info.id = obj.optString("id", "");
		info.imgurl = obj.optString("imgurl", "");
		info.taskId = obj.optInt("taskid", 0);
		return info;
	}

	/**
	 * Image address of the badge with this id among the current room's badges, or null when it is
	 * unknown.
	 */
	public static String getBadgeUrl(String id) {
		return RoomManager.getInstance().getBadgeUrl(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

}
