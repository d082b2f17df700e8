/*
 * Keeps a live room's state: ids, live status, singer, chat and live details, and the raw result
 * JSON. It also estimates the server clock. setSystm stores a server time in seconds together with
 * the local moment it arrived and resets both counters. getSystm then adds the whole seconds
 * elapsed locally since that moment.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.TimeFormatter;

import org.json.JSONObject;

public class RoomInfo {

	MobileLiveInfo mobileLiveInfo;
	String roomId;
	/**
	 * Stays null until setOnlinecnt is called.
	 */
	String onlinecnt = null;

	LiveInfo liveInfo;

	String livestatus;
	UserInfo singerInfo;
	ChatInfo chatInfo;

	long systm;
	/**
	 * Local millisecond timestamp paired with systm. It is first set at construction and replaced
	 * on each setSystm.
	 */
	long localtime = System.currentTimeMillis();
	/**
	 * Reset to 0 on every setSystm call.
	 */
	int chatnum = 0, strnum = 0;

	boolean isFamily = false;

	String priwelcome;

	String name;
	
	String fansbadge;

	public String getFansbadge() {
		return fansbadge;
	}

	public void setFansbadge(String fansbadge) {
		this.fansbadge = fansbadge;
	}
	
	public JSONObject getJresult() {
		return jresult;
	}

	public void setJresult(JSONObject jresult) {
		this.jresult = jresult;
	}

	JSONObject jresult;

	public boolean isFamily() {
		return isFamily;
	}

	public void setFamily(boolean isFamily) {
		this.isFamily = isFamily;
	}

	public String getPriwelcome() {
		return priwelcome;
	}

	public void setPriwelcome(String priwelcome) {
		this.priwelcome = priwelcome;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	String logo;

	String role;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * 根据本地时间粗略获得的服务器时间
	 */
	public long getSystm() {
		// Whole seconds since setSystm, with integer division dropping any remainder. For example,
		// systm 1000 set at local 5000 ms and read at 8500 ms gives pass 3 and returns 1003.
		// Before any setSystm, systm is 0, so the result is seconds since construction.
		long pass = (System.currentTimeMillis() - localtime) / 1000;
		Logger.e("systm",
				"get systm=" + new TimeFormatter((systm + pass) * 1000).format());
		return systm + pass;
	}

	public void setSystm(long systm) {
		// The local timestamp is recorded together with the new server time so later getSystm
		// calls measure elapsed time from this moment.
		this.localtime = System.currentTimeMillis();
		chatnum = 0;
		strnum = 0;
		Logger.e("systm", "set systm="
				+ new TimeFormatter(systm * 1000).format());
		this.systm = systm;
	}

	public void setChatnum(int chatnum) {
		this.chatnum = chatnum;
	}

	public void setStrnum(int strnum) {
		this.strnum = strnum;
	}

	public int getChatnum() {
		return chatnum;
	}

	public int getStrnum() {
		return strnum;
	}

	/**
	 * 直播状态
	 */
	public interface LiveStatusType {
		// 停播
		String StopLive = "1";
		// 正在直播
		String Living = "2";

	}

	public String getLivestatus() {
		return livestatus;
	}

	public void setLivestatus(String livestatus) {
		this.livestatus = livestatus;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getOnlinecnt() {
		return onlinecnt;
	}

	public void setOnlinecnt(String onlinecnt) {
		this.onlinecnt = onlinecnt;
	}

	public LiveInfo getLiveInfo() {
		return liveInfo;
	}

	public void setLiveInfo(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}

	/**
	 * 开播方式（"3"视频直播，"4"语音直播……）记在直播信息里；还没有直播信息时先建一个。
	 */
	public void setLiveMethod(String method) {
		// Creates the LiveInfo on demand so the method never dereferences null. An existing
		// LiveInfo is kept and only its method is changed.
		if (liveInfo == null) {
			liveInfo = new LiveInfo();
		}
		liveInfo.setMethod(method);
	}

	public MobileLiveInfo getMobileLiveInfo() {
		return mobileLiveInfo;
	}

	public void setMobileLiveInfo(MobileLiveInfo mobileLiveInfo) {
		this.mobileLiveInfo = mobileLiveInfo;
	}

	public ChatInfo getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}

	public UserInfo getSingerInfo() {
		return singerInfo;
	}

	public void setSingerInfo(UserInfo singerInfo) {
		this.singerInfo = singerInfo;
	}

}
