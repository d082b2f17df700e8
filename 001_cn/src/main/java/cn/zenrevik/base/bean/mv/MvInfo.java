/*
 * Holds one entry of a works list, filled from JSON by parseJson and editable through setters.
 * tenpMvid, typeMVAndCoffee and upDateType are never read from JSON, so they keep their defaults
 * (null, 0, false) until a setter is called.
 */
package cn.zenrevik.base.bean.mv;

import org.json.JSONObject;

/**
 * An MV or a recorded coffee song (typeMVAndCoffee 1) in a works list. tenpMvid is the id of the
 * MV being watched, so the list can mark it.
 */
public class MvInfo {

	String id;
	String mvName;
	String fname;
	String picPath;
	String playCnt;
	String praiseCount;
	String t;
	String tenpMvid;
	int typeMVAndCoffee;
	boolean upDateType;

	/**
	 * mvName has no setter, so the name can only come from parseJson.
	 */
	public String getMVName() {
		return mvName;
	}

	/**
	 * A null object leaves every field unchanged. Missing keys give empty strings, except the two
	 * counts, which default to "0". The JSON key "name" fills mvName, "picpath" fills picPath and
	 * "praiseCnt" fills praiseCount.
	 */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optString("id", "");
		mvName = json.optString("name", "");
		fname = json.optString("fname", "");
		picPath = json.optString("picpath", "");
		playCnt = json.optString("playCnt", "0");
		praiseCount = json.optString("praiseCnt", "0");
		t = json.optString("t", "");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPlayCnt() {
		return playCnt;
	}

	public void setPlayCnt(String playCnt) {
		this.playCnt = playCnt;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getT() {
		return t;
	}

	public String getTenpMvid() {
		return tenpMvid;
	}

	public void setTenpMvid(String tenpMvid) {
		this.tenpMvid = tenpMvid;
	}

	public int getTypeMVAndCoffee() {
		return typeMVAndCoffee;
	}

	public void setTypeMVAndCoffee(int typeMVAndCoffee) {
		this.typeMVAndCoffee = typeMVAndCoffee;
	}

	public boolean isUpDateType() {
		return upDateType;
	}

	public void setUpDateType(boolean upDateType) {
		this.upDateType = upDateType;
	}

}
