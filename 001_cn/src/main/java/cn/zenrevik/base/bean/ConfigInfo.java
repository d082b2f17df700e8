package cn.zenrevik.base.bean;

/**
 * A pay configuration entry of a singer, as listed in the "pay" array.
 */
public class ConfigInfo {

	String configid;
	String configname;
	String comment;

	public String getConfigid() {
		return configid;
	}

	public void setConfigid(String configid) {
		this.configid = configid;
	}

	public String getConfigname() {
		return configname;
	}

	public void setConfigname(String configname) {
		this.configname = configname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
