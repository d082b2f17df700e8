/*
 * Decodes a user-info reply as UTF-8 JSON and takes its user object. It builds a UserPageInfo with
 * UserPageInfo.fromJS and reports it through notifyUserPage. Each failure reports false with a
 * null info and a message.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: UserInfoCallback.java
 * </p>
 * <p>
 * Description: 获取用户信息请求回调处理
 * </p>
 */
public class UserInfoCallback extends ResponseHandler {

	@Override
	public void onResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			// The response's own message is forwarded only when a response exists; a null response
			// gives a null message.
			UserInfoNotifier.notifyUserPage(false, (UserPageInfo) null,
					response == null ? null : response.message);
			return;
		}

		// 解析json
		JSONObject root = null;
		String resp = null;
		try {
			resp = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			UserInfoNotifier.notifyUserPage(false, (UserPageInfo) null,
					"数据解析异常");
			return;
		}

		try {
			root = new JSONObject(resp);
		} catch (JSONException e1) {
			e1.printStackTrace();
			UserInfoNotifier.notifyUserPage(false, (UserPageInfo) null,
					"数据解析异常");
			return;
		}

		// A reply that parses but lacks a user object is reported with the same parse-error text
		// as malformed JSON.
		JSONObject user = root.optJSONObject("user");
		if (user == null) {
			UserInfoNotifier.notifyUserPage(false, (UserPageInfo) null,
					"数据解析异常");
			return;
		}

		UserPageInfo userInfo = UserPageInfo.fromJS(user);
		UserInfoNotifier.notifyUserPage(true, userInfo, null);
	}

	@Override
	protected void release() {

	}
}
