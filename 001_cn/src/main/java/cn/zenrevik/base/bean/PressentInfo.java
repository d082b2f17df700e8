/*
 * Holds one gift record: sender, coin amount, gift name, send time and count. Every value is kept
 * as a String, so callers parse any numbers themselves, and each field has a plain getter and
 * setter.
 */
package cn.zenrevik.base.bean;

public class PressentInfo {
	String fromUser;
	String xbCoin;
	String giftName;
	String sendTime;
	String giftCnt;

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getXbCoin() {
		return xbCoin;
	}

	public void setXbCoin(String xbCoin) {
		this.xbCoin = xbCoin;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getGiftCnt() {
		return giftCnt;
	}

	public void setGiftCnt(String giftCnt) {
		this.giftCnt = giftCnt;
	}
}
