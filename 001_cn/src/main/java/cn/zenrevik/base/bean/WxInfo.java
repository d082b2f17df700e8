/*
 * Carries token, expiry, openid and secret values together with device, version and install-source
 * details, all as strings, and turns them into one encoded query string. The setters fill each
 * field on its own. getSecretString then reads every field back through the getters, so all fields
 * should be set before it is called.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.utils.encoding.ByteEncoder;

public class WxInfo {
	private String access_token;
	private String expires_in;
	private String openid;
	private String secret;
	private String from;
	private String devType;
	private String devResolution;
	private String dev_id;
	private String dev_name;
	private String version;
	private String install_source;
	private String sx;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getInstall_source() {
		return install_source;
	}

	public void setInstall_source(String install_source) {
		this.install_source = install_source;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getDev_name() {
		return dev_name;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public String getDevResolution() {
		return devResolution;
	}

	public void setDevResolution(String devResolution) {
		this.devResolution = devResolution;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSx() {
		return sx;
	}

	public void setSx(String sx) {
		this.sx = sx;
	}

	/**
	 * Joins the fields in a fixed order as key=value pairs separated by &, then passes the bytes
	 * to ByteEncoder.encode and returns its result. Most keys match the field names, but
	 * install_source is sent as src. String concatenation turns an unset field into the literal
	 * text null, so an unset openid yields &openid=null.
	 */
	public String getSecretString() {
		StringBuilder sb = new StringBuilder();
		sb.append("access_token=" + getAccess_token());
		sb.append("&expires_in=" + getExpires_in());
		sb.append("&openid=" + getOpenid());
		sb.append("&secret=" + getSecret());
		sb.append("&from=" + getFrom());
		sb.append("&dev_id=" + getDev_id());
		sb.append("&dev_name=" + getDev_name());
		sb.append("&devType=" + getDevType());
		sb.append("&devResolution=" + getDevResolution());
		sb.append("&version=" + getVersion());
		sb.append("&src=" + getInstall_source());
		sb.append("&sx=" + getSx());
		// getBytes() with no argument uses the platform default charset, so the bytes for
		// non-ASCII values such as a device name depend on that charset.
		return ByteEncoder.encode(sb.toString().getBytes());
	}
}
