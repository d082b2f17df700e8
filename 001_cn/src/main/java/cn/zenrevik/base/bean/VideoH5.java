package cn.zenrevik.base.bean;

import cn.zenrevik.base.utils.StringUtils;
import org.json.JSONObject;

/**
 * A web page shown over the video of a room between startTm and endTm (epoch seconds), with a page
 * that a click on it opens (jumpUrl, jumpTitle). stat is the server's state of it, as sent.
 */
public class VideoH5 {

	String stat;
	String showUrl;
	String jumpUrl;
	String jumpTitle;
	public long startTm;
	public long endTm;

	/**
	 * The page of a room config; null when the config has none. The addresses and the title
	 * arrive URL-encoded.
	 */
	public static VideoH5 parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		VideoH5 h5 = new VideoH5();
		h5.stat = json.optString("stat", "");
		h5.showUrl = StringUtils.decode(json.optString("showUrl", ""));
		h5.jumpUrl = StringUtils.decode(json.optString("jumpUrl", ""));
		h5.jumpTitle = StringUtils.decode(json.optString("jumpTitle", ""));
		h5.startTm = json.optLong("starttm", 0);
		h5.endTm = json.optLong("endtm", 0);
		return h5;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getJumpTitle() {
		return jumpTitle;
	}

	public void setJumpTitle(String jumpTitle) {
		this.jumpTitle = jumpTitle;
	}

}
