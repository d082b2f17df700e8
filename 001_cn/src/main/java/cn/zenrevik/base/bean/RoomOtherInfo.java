/*
 * Parses a room's extra counters, fan badge and audio show from JSON. fromJS is the only builder.
 * Counters default to 0 and the other two fields stay null when absent.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.audiolive.AudioShow;
import cn.zenrevik.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class RoomOtherInfo {
	private int currentshell = 0;
	private int	currentcoin = 0;
	private int fans = 0;
	private String fansbadge;

	private AudioShow audioShow;

	public String getFansbadge() {
		return fansbadge;
	}

	public void setFansbadge(String fansbadge) {
		this.fansbadge = fansbadge;
	}
	public int getCurrentshell() {
		return currentshell;
	}

	public void setCurrentshell(int currentshell) {
		this.currentshell = currentshell;
	}

	public int getCurrentcoin() {
		return currentcoin;
	}

	public void setCurrentcoin(int currentcoin) {
		this.currentcoin = currentcoin;
	}
	
	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public AudioShow getAudioShow() {
		return audioShow;
	}

	public void setAudioShow(AudioShow audioShow) {
		this.audioShow = audioShow;
	}

	/**
	 * Returns null only for null input. Missing or non-numeric counters become 0. The badge is
	 * decoded and set only when non-empty, and audioShow is set only when AudioShow.fromJS returns
	 * a value.
	 */
	public static RoomOtherInfo fromJS(JSONObject js) {
		if (js == null)
			return null;
		RoomOtherInfo info = new RoomOtherInfo();
		try {
			info.setCurrentshell(js.optInt("currentshell", 0));
			info.setCurrentcoin(js.optInt("currentcoin", 0));
			info.setFans(js.optInt("fans", 0));
			String fansbadge = js.optString("fansbadge", "");
			if(StringUtils.isNotEmpty(fansbadge)){
				// Percent-decodes as UTF-8, so "a%20b" becomes "a b". A malformed escape such as a
				// lone "%" throws IllegalArgumentException, which this method does not catch and
				// which reaches the caller.
				info.setFansbadge(URLDecoder.decode(fansbadge, "utf-8"));
			}
			AudioShow audioshow = AudioShow.fromJS(js.optJSONObject("audioshow"));
			if(audioshow != null){
				info.setAudioShow(audioshow);
			}
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return info;
	}

}
