package cn.zenrevik.base.bean;

/**
 * One withdrawal of the anchor's earnings, filled by fastjson from an entry of WithDrawalList.
 */
public class WithdrawalRecordInfo {

	String time;
	String money;
	String status;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
