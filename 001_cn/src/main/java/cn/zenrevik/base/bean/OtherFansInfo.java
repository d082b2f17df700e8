/*
 * Holds one fan entry: uid, name, two image paths and two level strings, all kept as unvalidated
 * text. Each field has a plain getter and setter, and every field starts null.
 */
package cn.zenrevik.base.bean;

public class OtherFansInfo {
	
	private String Uid;

	public String getUid() {
		return Uid;
	}

	/**
	 * Assigns the capitalized field Uid directly. The parameter differs only in case, so no
	 * qualifier is needed.
	 */
	public void setUid(String uid) {
		Uid = uid;
	}

	private String picPath;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	private String imgPath = null;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	private String singerlvl;

	public String getSingerlvl() {
		return singerlvl;
	}

	public void setSingerlvl(String singerlvl) {
		this.singerlvl = singerlvl;
	}
	
	private String richlvl;

	public String getRichlvl() {
		return richlvl;
	}

	public void setRichlvl(String richlvl) {
		this.richlvl = richlvl;
	}
}
