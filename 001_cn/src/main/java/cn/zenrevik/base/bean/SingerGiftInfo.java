/*
 * Plain holder for one gift record: gift id, sender, receiver, count, online status and time, all
 * kept as strings. Each field has one getter and setter pair, with no parsing or checks.
 */
package cn.zenrevik.base.bean;

public class SingerGiftInfo {
	String tid;
	String giftId;//礼物Id
	String sender;//发送者
	String uId;
	String reciver;//接收方
	/**
	 * Kept as text, so a caller needing a number must parse it and handle bad values itself.
	 */
	String count;//礼物数
	String onlinestatus;
	String tm;
	public String getGiftId() {
		return giftId;
	}
	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getReciver() {
		return reciver;
	}
	public void setReciver(String reciver) {
		this.reciver = reciver;
	}
	public String getTm() {
		return tm;
	}
	public void setTm(String tm) {
		this.tm = tm;
	}
	public String getOnlinestatus() {
		return onlinestatus;
	}
	public void setOnlinestatus(String onlinestatus) {
		this.onlinestatus = onlinestatus;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	
}
