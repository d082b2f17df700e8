package cn.zenrevik.base.bean;

/**
 * A guard (defender) of an anchor. The times are epoch seconds as strings; onLine is "1" while the
 * guard is in the room. coinValue is only set on the entry that reports the buyer's balance.
 */
public class DefendInfo {

	String id;
	String rid;
	String guardId;
	String sguardid;
	String nickName;
	String pic;
	String startTm;
	String endTm;
	String onLine;
	String coinValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getGuardId() {
		return guardId;
	}

	public void setGuardId(String guardId) {
		this.guardId = guardId;
	}

	public String getSguardid() {
		return sguardid;
	}

	public void setSguardid(String sguardid) {
		this.sguardid = sguardid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStartTm() {
		return startTm;
	}

	public void setStartTm(String startTm) {
		this.startTm = startTm;
	}

	public String getEndTm() {
		return endTm;
	}

	public void setEndTm(String endTm) {
		this.endTm = endTm;
	}

	public String getOnLine() {
		return onLine;
	}

	public void setOnLine(String onLine) {
		this.onLine = onLine;
	}

	public String getCoinValue() {
		return coinValue;
	}

	public void setCoinValue(String coinValue) {
		this.coinValue = coinValue;
	}

}
