/*
 * Base of response entities. parse reads the shared fields (cmd, statusdesc, status, systm) from a
 * JSON string, then passes the root object to the subclass's doParse only when status is 1, and
 * otherwise runs errorDeal. The static getters each read one key and fall back to a default
 * instead of throwing, logging the miss. parseChatServer turns a comma-separated host:port string
 * into socket addresses for subclasses to use.
 */
package cn.zenrevik.base.net;

import android.text.TextUtils;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.core.manager.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络返回协议实体
 */

public abstract class BaseResult {
	private static final String TAG = "NetRequestBaseResult";

	// 公共字段
	protected String cmd = "";      // 请求命令标识
	protected String statusdesc = ""; // 状态描述字符串
	protected int status = 0;       // 返回结果状态码
	protected long systm = 0;       // 系统时间戳

	// 解析
	public void parse(String json) throws JSONException {
		// Malformed JSON throws JSONException from here to the caller; missing keys later do not,
		// because the getters fall back to defaults.
		JSONObject jsonRoot = new JSONObject(json);

		cmd = getStringFromJson(jsonRoot, "cmd");

		try {
			// If UTF-8 decoding is unsupported, the raw undecoded text is kept instead.
			statusdesc = StringUtils.decode(getStringFromJson(jsonRoot, "statusdesc"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			statusdesc = getStringFromJson(jsonRoot, "statusdesc");
			e.printStackTrace();
		}

		status = getIntFromJson(jsonRoot, "status");

		systm = getLongFromJson(jsonRoot, "systm");

		// On failure doParse is skipped, so subclass fields keep their initial values.
		if (isSuccess()) {
			doParse(jsonRoot);
		} else {
			errorDeal();
		}
	}

	// 出错处理
	protected void errorDeal(){
		// Status 7 posts a callback through ObserverManager that tells LoginManager the session is
		// invalid; every other non-success code does nothing here.
		switch(status){
			case 7:
				ObserverManager.post(new ObserverManager.EventCallback() {
					@Override
					public void call() {
						LoginManager.getInstance().onSessionInvalid();
					}
				});
				break;
			default:
		}
	}

	// 继承类解析私有字段
	protected abstract void doParse(Object root) throws JSONException;


	// 取JSONObject的String值，失败默认值为空字符串
	protected static String getStringFromJson(JSONObject json, String key) {
		return getStringFromJson(json, key, "");
	}

	// 取JSONObject的String值
	protected static String getStringFromJson(JSONObject json, String key, String defValue) {
		if (json == null) {
			Logger.e(TAG, "getStringFromJson, JSONObject is null, key: " + key);
			return defValue;
		}

		String str;

		try {
			str = json.getString(key);
			// A present but empty value also yields defValue, so callers cannot tell empty from
			// missing.
			if (TextUtils.isEmpty(str)) {
				str = defValue;
			}
		} catch (JSONException e) {
			Logger.e(TAG, "getStringFromJson, exception occurs, key: " + key);
			e.printStackTrace();
			str = defValue;
		}
		return str;
	}

	// 取JSONObject的int值
	protected static int getIntFromJson(JSONObject json, String key) {
		if (json == null) {
			Logger.e(TAG, "getIntFromJson, JSONObject is null, key: " + key);
			// -1 comes back for a null object or a missing or non-int key; for status that is
			// never 1, so the response counts as failed.
			return -1;
		}

		int value;

		try {
			value = json.getInt(key);
		} catch (JSONException e) {
			Logger.e(TAG, "getIntFromJson, exception occurs, key: " + key);
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	// 取JSONObject的long值
	protected static long getLongFromJson(JSONObject json, String key) {
		if (json == null) {
			Logger.e(TAG, "getIntFromJson, JSONObject is null, key: " + key);
			return -1;
		}

		long value;

		try {
			value = json.getLong(key);
		} catch (JSONException e) {
			Logger.e(TAG, "getIntFromJson, exception occurs, key: " + key);
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	// 解析chat服务器地址字符串为地址－端口列表
	// 格式：ip1:port1,ip2:port2,....
	protected static List<SocketAddress> parseChatServer(String str) {
		List<SocketAddress> socketAddresses = new ArrayList<SocketAddress>();

		if (TextUtils.isEmpty(str)) {
			return socketAddresses;
		}

		String[] items = StringUtils.split(str, ',');
		if (items == null || items.length <= 0) {
			return socketAddresses;
		}

		int itemsLen = items.length;
		for (int i = 0; i < itemsLen; ++i) {
			String item = items[i];
			String[] address = StringUtils.split(item, ':');
			if (address == null || address.length < 2) {
				continue;
			}

			// A non-integer port throws NumberFormatException, and InetSocketAddress rejects a
			// port outside 0 to 65535; either way the exception leaves this method and the
			// addresses already collected are lost.
			int port = Integer.parseInt(address[1]);
			socketAddresses.add(new InetSocketAddress(address[0], port));
		}

		return socketAddresses;
	}


	// 返回状态描述信息

	public String getStrMsg() {
		return statusdesc;
	}

	// 结果是否成功
	public boolean isSuccess() {
		// Only status 1 counts as success.
		return (1 == status);
	}

	public int getStatus() {
		return status;
	}
}
