package cn.zenrevik.base.bean.signinfo;

/**
 * The user's sign-in state: curmap and lastmap are bit maps (as decimal strings) of the days signed
 * this month and last month; days is the run of days signed.
 */
public class SignInfo {

	String curmap;
	String lastmap;
	String days;

	public String getCurmap() {
		return curmap;
	}

	public void setCurmap(String curmap) {
		this.curmap = curmap;
	}

	public String getLastmap() {
		return lastmap;
	}

	public void setLastmap(String lastmap) {
		this.lastmap = lastmap;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

}
