/*
 * Plain holder of five string fields with a getter and setter each; nothing parses or checks them,
 * so each stays null until set.
 */
package cn.zenrevik.base.bean;

/**
 * One line of the user's recharge record.
 */
public class MoneyInfo {

	String topMoney;
	String topMethod;
	String topTime;
	/**
	 * Kept as a string, so any sum of coins must parse it first.
	 */
	String xbCoin;
	String topState;

	public String getTopMoney() {
		return topMoney;
	}

	public void setTopMoney(String topMoney) {
		this.topMoney = topMoney;
	}

	public String getTopMethod() {
		return topMethod;
	}

	public void setTopMethod(String topMethod) {
		this.topMethod = topMethod;
	}

	public String getTopTime() {
		return topTime;
	}

	public void setTopTime(String topTime) {
		this.topTime = topTime;
	}

	public String getXbCoin() {
		return xbCoin;
	}

	public void setXbCoin(String xbCoin) {
		this.xbCoin = xbCoin;
	}

	public String getTopState() {
		return topState;
	}

	public void setTopState(String topState) {
		this.topState = topState;
	}

}
