package cn.zenrevik.base.bean;

/**
 * A fan or followed user in the user's lists. flag "2" marks a blocked or removed entry; myPage is
 * set when the list belongs to the signed-in user.
 */
public class MyFansInfo {

	String uid;
	String name;
	String picPath;
	String singerlvl;
	String richlvl;
	String flag;
	boolean myPage;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getSingerlvl() {
		return singerlvl;
	}

	public void setSingerlvl(String singerlvl) {
		this.singerlvl = singerlvl;
	}

	public String getRichlvl() {
		return richlvl;
	}

	public void setRichlvl(String richlvl) {
		this.richlvl = richlvl;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isMyPage() {
		return myPage;
	}

	public void setMyPage(boolean myPage) {
		this.myPage = myPage;
	}

}
