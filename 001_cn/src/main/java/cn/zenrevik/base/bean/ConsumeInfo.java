package cn.zenrevik.base.bean;

/**
 * One line of the user's consumption record: a gift sent to a user, with its count, time and the
 * total coins it cost.
 */
public class ConsumeInfo {

	String toUser;
	String giftName;
	String sendTime;
	String xbCoin;
	String giftCnt;

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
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

	public String getXbCoin() {
		return xbCoin;
	}

	public void setXbCoin(String xbCoin) {
		this.xbCoin = xbCoin;
	}

	public String getGiftCnt() {
		return giftCnt;
	}

	public void setGiftCnt(String giftCnt) {
		this.giftCnt = giftCnt;
	}

}
