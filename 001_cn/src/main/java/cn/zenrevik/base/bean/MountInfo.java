/*
 * Holds one mount record, with fields set through plain setters. fromJS is the only factory, and
 * it fills just endTm, endTmDisp, expireFlag, flags, reserve and fid. Every other field stays null
 * until a caller sets it. A record without a usable end time is rejected, so any non-null result
 * always carries a parsed endTm.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class MountInfo {

	long endTm;
	String endTmDisp;
	String expireFlag;
	String flags;
	long fid;
	String fromtype;
	MountDetailsInfo gift;
	String propsLogo;
	String propsName;
	String reserve;
	String startTm;
	String startTmDisp;
	String statusDesc;
	String useRule;
	String user;

	public String getEndTmDisp() {
		return endTmDisp;
	}

	public void setEndTmDisp(String endTmDisp) {
		this.endTmDisp = endTmDisp;
	}

	public MountDetailsInfo getGift() {
		return gift;
	}

	public void setGift(MountDetailsInfo gift) {
		this.gift = gift;
	}

	public long getEndTm() {
		return this.endTm;
	}

	public void setEndTm(long endTm) {
		this.endTm = endTm;
	}

	public String getExpireFlag() {
		return this.expireFlag;
	}

	public void setExpireFlag(String expireFlag) {
		this.expireFlag = expireFlag;
	}

	public long getFid() {
		return this.fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public String getFromtype() {
		return this.fromtype;
	}

	public void setFromtype(String fromtype) {
		this.fromtype = fromtype;
	}

	public String getFlags() {
		return this.flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public String getPropsLogo() {
		return this.propsLogo;
	}

	public void setPropsLogo(String propsLogo) {
		this.propsLogo = propsLogo;
	}

	public String getPropsName() {
		return this.propsName;
	}

	public void setPropsName(String propsName) {
		this.propsName = propsName;
	}

	public String getReserve() {
		return this.reserve;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	public String getStartTm() {
		return this.startTm;
	}

	public void setStartTm(String startTm) {
		this.startTm = startTm;
	}

	public String getStartTmDisp() {
		return this.startTmDisp;
	}

	public void setStartTmDisp(String startTmDisp) {
		this.startTmDisp = startTmDisp;
	}

	public String getStatusDesc() {
		return this.statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getUseRule() {
		return this.useRule;
	}

	public void setUseRule(String useRule) {
		this.useRule = useRule;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Returns null when "endTm" is missing, empty or not a whole number. For example, "1700"
	 * parses to 1700, while "17.5" or "abc" makes Long.parseLong throw, and the catch turns that
	 * into null.
	 */
	public static MountInfo fromJS(JSONObject tmpjs) {
		String endTm = tmpjs.optString("endTm", "");
		if (TextUtils.isEmpty(endTm))
			return null;

		long end = 0;
		try {
			// The end time arrives as text, so it is parsed here. Any failure, including overflow
			// past Long.MAX_VALUE, ends the method with null rather than a partly filled object.
			end = Long.parseLong(endTm);
		} catch (Throwable throwable) {
			return null;
		}

		String endTmDisp = tmpjs.optString("endTmDisp", "");
		String endTmDisp_short = null;
		// optString with a "" default never yields null, so the split always runs and keeps only
		// the text before the first space. For example, "A B" becomes "A", "" stays "", and a
		// value with a leading space such as " A" becomes "".
		if (endTmDisp != null)
			endTmDisp_short = endTmDisp.split(" ")[0];
		String info_expireFlag = tmpjs.optString("expireFlag", "");
		String info_flags = tmpjs.optString("flags", "");
		String info_reserve = tmpjs.optString("reserve", "");
		// optLong gives 0 when "fid" is absent or cannot be read as a number.
		long info_fid = tmpjs.optLong("fid");

		MountInfo info = new MountInfo();

		info.setEndTm(end);
		info.setEndTmDisp(endTmDisp_short == null ? tmpjs.optString(
				"endTmDisp", "") : endTmDisp_short);
		info.setExpireFlag(info_expireFlag);
		info.setFlags(info_flags);
		info.setReserve(info_reserve);
		info.setFid(info_fid);
		return info;
	}
}
