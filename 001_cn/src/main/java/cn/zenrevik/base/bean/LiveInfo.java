package cn.zenrevik.base.bean;

import cn.zenrevik.base.net.BaseResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a live stream is: its address (url) with the op, tm and md5 that sign it, and the live
 * method ("3" a show from a phone). id is the stream's name, the last part of the address.
 */
public class LiveInfo extends BaseResult {

	String id;
	String url;
	String op;
	String tm;
	String md5;
	String method;

	/**
	 * Reads the "live" object of the answer; md5, op, tm and url are required.
	 */
	@Override
	protected void doParse(Object root) throws JSONException {
		JSONObject live = ((JSONObject) root).getJSONObject("live");
		md5 = live.getString("md5");
		op = live.getString("op");
		tm = live.getString("tm");
		url = live.getString("url");
		method = live.optString("method");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

}
