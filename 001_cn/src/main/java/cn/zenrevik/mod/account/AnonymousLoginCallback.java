/*
 * Parses the server reply to an anonymous login and reports the outcome through
 * UserInfoNotifier.notifyLogin. The LoginInfo given to the constructor carries both the anonymous
 * credentials and any error. Each failure path sets error type 0 and a description on that same
 * object before notifying false, so listeners receive one instance either way.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousLoginCallback extends ResponseHandler {
	LoginInfo loginInfo = null;
	public AnonymousLoginCallback(LoginInfo info){
		loginInfo = info;
	}

	@Override
	public void onResponse(HttpResponse response) {
		// A missing, unsuccessful or empty response gets its own description, separate from the
		// one used for decoding and parse failures below.
		if (response == null || !response.isSuccess()
				||response.data==null) {
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("网络");
			UserInfoNotifier.notifyLogin(false, loginInfo);
			return;
		}
		String jsonStr = null;
		try {
			jsonStr = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("系统");
			UserInfoNotifier.notifyLogin(false, loginInfo);
			return;
		}
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr);
		} catch (JSONException e) {
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("系统");
			UserInfoNotifier.notifyLogin(false, loginInfo);
			e.printStackTrace();
			return;
		}
		try {
			int status = jsonObj.getInt("status");
			// Only status 1 counts as success. A missing status throws and falls into the catch
			// below.
			if (status != 1) {
				loginInfo.setErrorType(0);
				loginInfo.setErrorDesc("系统");
				UserInfoNotifier.notifyLogin(false, loginInfo);
				return;
			}
			JSONObject userObj = jsonObj.getJSONObject("user");
			// Missing id or sid become empty strings instead of failing, so success is still
			// reported with empty anonymous credentials.
			loginInfo.setAnonyUid(userObj.optString(
					"id", ""));
			loginInfo.setAnonySid(userObj.optString(
					"sid", ""));
			UserInfoNotifier.notifyLogin(true, loginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("系统");
			UserInfoNotifier.notifyLogin(false, loginInfo);
		}
	}

	@Override
	protected void release() {

	}

}
