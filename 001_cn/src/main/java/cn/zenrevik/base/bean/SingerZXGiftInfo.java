/*
 * Plain holder of seven string fields (Id, gid, rank, uId, cnt, diff, gname), each with one getter
 * and setter and no parsing or validation.
 */
package cn.zenrevik.base.bean;

public class SingerZXGiftInfo {
	String Id;
	String gid;
	String rank;
	String uId;
	String cnt;
	String diff;
	String gname;
	public String getId() {
		return Id;
	}
	/**
	 * The parameter is lowercase id but the field written is Id with a capital I.
	 */
	public void setId(String id) {
		this.Id = id;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getCnt() {
		return cnt;
	}
	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
	public String getDiff() {
		return diff;
	}
	public void setDiff(String diff) {
		this.diff = diff;
	}
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		this.gname = gname;
	}
}
