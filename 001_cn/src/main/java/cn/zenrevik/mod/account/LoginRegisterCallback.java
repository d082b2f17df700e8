/*
 * Turns a registration HTTP response into exactly one UserInfoNotifier.notifyRegisterFinished
 * call, writing the outcome into the shared LoginInfo first. A missing response, missing data, a
 * decoding failure or bad JSON sets error type 0. A reply whose result is not "succ" sets type 10
 * or 1. Only a "succ" reply reports success and logs a statistics event.
 */
package cn.zenrevik.mod.account;

import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StatisticsUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterCallback extends ResponseHandler {
	LoginInfo loginInfo;

	public LoginRegisterCallback(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;

	}

	@Override
	protected void release() {

	}

	@Override
	public void onResponse(HttpResponse response) {
		// Each failure branch returns right after notifying, so listeners get one event per
		// response; a null response sends a null message.
		if (response == null || !response.isOk() || response.data == null) {
			loginInfo.setErrorType(0);
			UserInfoNotifier.notifyRegisterFinished(false, loginInfo, response == null ? null : response.errorDescription);
			return;
		}
		String result = null;
		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			loginInfo.setErrorType(0);
			UserInfoNotifier.notifyRegisterFinished(false, loginInfo, "数据解析异常");
			return;
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			loginInfo.setErrorType(0);
			UserInfoNotifier.notifyRegisterFinished(false, loginInfo, "数据解析异常");
			return;
		}

		String rlt = jsonObject.optString("result", "");
		// The success path sets no error type, so loginInfo keeps whatever type it held before,
		// and its error description holds the server msg.
		if (!TextUtils.isEmpty(rlt) && rlt.equals("succ")) {
			String msg = jsonObject.optString("msg", "");
			loginInfo.setErrorDesc(msg);
			
			UserInfoNotifier.notifyRegisterFinished(true, loginInfo, msg);

			StatisticsUtils.logEvent("login_register_success");
		} else {
			String msg = jsonObject.optString("msg", "");
			String type = jsonObject.optString("enum", "");
			// For example enum "10" gives type 10, while enum "3" or a missing enum (optString
			// gives "") gives type 1.
			if (type.equals("10")) {
				loginInfo.setErrorType(10);
			} else
				loginInfo.setErrorType(1);
			loginInfo.setErrorDesc(msg);
			UserInfoNotifier.notifyRegisterFinished(false, loginInfo, msg);
		}
	}

}
