/*
 * Turns a login reply into a filled LoginInfo. The body text goes through ResponseDecoder.decode
 * and is parsed as JSON. On "succ" the user fields are copied into the LoginInfo, persisted with
 * ConfigManager, and notifyLogin(true, ...) is sent. Every failure path instead sets an error on
 * the same LoginInfo and sends notifyLogin(false, ...): type 1 carries the server's message, type
 * 0 a fixed network or system label.
 */
package cn.zenrevik.mod.account;

import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.codec.ResponseDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonCallback extends ResponseHandler {

	/**
	 * Supplied by the caller and changed in place, so the caller's object sees the results. It
	 * must be non-null because every path writes to it.
	 */
	LoginInfo loginInfo = null;

	public LoginJsonCallback(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}
	
	@Override
	public void onResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("网络");
			UserInfoNotifier.notifyLogin(false, loginInfo);
			return;
		}

		String sresult = ResponseDecoder.decode(response.getText());

		// the result holds the password and the session id, so only its length is logged
		Logger.e(getClass().getSimpleName(), "sresult length:" + (sresult == null ? 0 : sresult.length()));

		// An empty decode result counts as a system error, not a network one, because the
		// transport itself succeeded.
		if (TextUtils.isEmpty(sresult)) {
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("系统");
			UserInfoNotifier.notifyLogin(false, loginInfo);
			return;
		}

		JSONObject result = null;
        try {
        	result = new JSONObject(sresult);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
        
        // A parse failure leaves result null and takes this same system-error path.
        if (null == result) {
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("系统");
			UserInfoNotifier.notifyLogin(false, loginInfo);
			return;
		} else if ("succ".equals(result.optString("result"))) {
			JSONObject userInfo = result.optJSONObject("userInfo");
			if (userInfo != null && !userInfo.equals("{}")) {
				loginInfo.setName(userInfo.optString("name"));
				loginInfo.setPwd(userInfo.optString("password"));
				// Credentials from the nested userInfo are stored; in the other branch the stored
				// username and password are cleared.
				ConfigManager.setValue("", "login_username", loginInfo.getName(), false);
				ConfigManager.setValue("", "login_password", loginInfo.getPwd(), false);
			} else {
				ConfigManager.setValue("", "login_username", "", false);
				ConfigManager.setValue("", "login_password", "", false);
			}
			String uid = result.optString("uid");
			String sid = result.optString("sid");
			loginInfo.setId(uid);
			loginInfo.setSid(sid);
			// uname overwrites any name set from userInfo above, so the top-level field wins.
			loginInfo.setName(result.optString("uname"));
			// The nickname key depends on login type: qqname for QQ and kwname for Sina. Any other
			// type keeps its existing nickname.
			if (loginInfo.getType() == LoginInfo.TYPE.THIRD_QQ) {
				loginInfo.setNickName(result.optString("qqname"));
			} else if (loginInfo.getType() == LoginInfo.TYPE.THIRD_SINA) {
				loginInfo.setNickName(result.optString("kwname"));
			}
			String head = result.optString("head");
			loginInfo.setHeadPic(head);
			ConfigManager.setValue("", "third_access_token", loginInfo.getAccessToken(), false);
			ConfigManager.setValue("", "third_expires_in", loginInfo.getExpiresIn(), false);
			ConfigManager.setValue("", "login_uid", loginInfo.getId(), false);
			ConfigManager.setValue("", "login_sid", loginInfo.getSid(), false);
			// Falls back to the account name when the nickname is empty. For example, a QQ reply
			// with an empty qqname stores uname instead.
			ConfigManager.setValue("", "login_nickname", TextUtils.isEmpty(loginInfo.getNickName()) ? loginInfo.getName() : loginInfo.getNickName(), false);
			ConfigManager.setValue("", "login_headpic", loginInfo.getHeadPic(), false);
			ConfigManager.setValue("", "login_auto_login_select", true, false);
			// Any type other than THIRD_SINA is recorded as THIRD_QQ.
			ConfigManager.setValue("", "login_type", loginInfo.getType() == LoginInfo.TYPE.THIRD_SINA ? LoginInfo.TYPE.THIRD_SINA.name() : LoginInfo.TYPE.THIRD_QQ.name(), false);
			UserInfoNotifier.notifyLogin(true, loginInfo);
		} else if ("fail".equals(result.optString("result"))) {
			String msg = result.optString("msg");
			if (TextUtils.isEmpty(msg)) {
				msg = "登录失败";
			}
			loginInfo.setErrorType(1);
			loginInfo.setErrorDesc(msg);
			UserInfoNotifier.notifyLogin(false, loginInfo);
			return;
		} else {
			// A result that is neither succ nor fail, including a missing key, is treated as a
			// system error.
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("系统");
			UserInfoNotifier.notifyLogin(false, loginInfo);
			return;
		}
	}

    @Override
    protected void release() {
    	
    }
}
