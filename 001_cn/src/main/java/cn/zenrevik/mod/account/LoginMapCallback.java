/*
 * Handles a login reply sent as key/value text rather than JSON. KeyValueParser.parse builds a map
 * from the text. A "succ" under either ret or result fills the shared LoginInfo, persists it
 * through ConfigManager and sends notifyLogin(true, ...). Any other outcome sends
 * notifyLogin(false, ...) with error type 0 and a fixed label, or with type 1 and the server's
 * msg.
 */
package cn.zenrevik.mod.account;

import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.KeyValueParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 登录回调响应处理</p> 
 */
public class LoginMapCallback extends ResponseHandler {

	LoginInfo loginInfo = null;

	public LoginMapCallback(LoginInfo loginInfo) {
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

		String sresult = response.getText();
		
		// 解析生成Map前去掉所有的换行
		sresult=sresult.replaceAll("\r\n", "");

		Map<String, String> map = KeyValueParser.parse(sresult);

		// The reply is usable only if it parses and has at least one of ret or result. A body with
		// neither key is a system error.
		if (null == map || (map.get("ret") == null && map.get("result") == null)) {
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("系统");
			UserInfoNotifier.notifyLogin(false, loginInfo);
			return;
		} else if (map.get("ret") != null && map.get("ret").equals("succ") || map.get("result") != null && map.get("result").equals("succ")) {
			String jsonUser = map.get("userInfo");
			if (jsonUser != null && !jsonUser.equals("{}")) {
				try {
					// userInfo is a JSON string inside the map. If it fails to parse, the stored
					// credentials stay unchanged and the login still succeeds.
					JSONObject userInfo = new JSONObject(jsonUser);
					loginInfo.setName(userInfo.optString("name"));
					loginInfo.setPwd(userInfo.optString("password"));
					ConfigManager.setValue("", "login_username", loginInfo.getName(), false);
					ConfigManager.setValue("", "login_password", loginInfo.getPwd(), false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ConfigManager.setValue("", "login_username", "", false);
				ConfigManager.setValue("", "login_password", "", false);
			}
			loginInfo.setId(map.get("uid"));
			loginInfo.setSid(map.get("sid"));
			loginInfo.setName(map.get("uname"));
			if (loginInfo.getType() == LoginInfo.TYPE.THIRD_QQ) {
				loginInfo.setNickName(map.get("qqname"));
			} else if (loginInfo.getType() == LoginInfo.TYPE.THIRD_SINA) {
				// Unlike the JSON handler, the Sina nickname here comes from the wbname key.
				loginInfo.setNickName(map.get("wbname"));
			}
			loginInfo.setHeadPic(map.get("head"));
			ConfigManager.setValue("", "third_access_token", loginInfo.getAccessToken(), false);
			ConfigManager.setValue("", "third_expires_in", loginInfo.getExpiresIn(), false);
			ConfigManager.setValue("", "login_uid", loginInfo.getId(), false);
			ConfigManager.setValue("", "login_sid", loginInfo.getSid(), false);
			// The nickname is stored as is, with no fallback to the account name.
			ConfigManager.setValue("", "login_nickname", loginInfo.getNickName(), false);
			ConfigManager.setValue("", "login_headpic", loginInfo.getHeadPic(), false);
			ConfigManager.setValue("", "login_auto_login_select", true, false);
			ConfigManager.setValue("", "login_type", loginInfo.getType() == LoginInfo.TYPE.THIRD_SINA ? LoginInfo.TYPE.THIRD_SINA.name() : LoginInfo.TYPE.THIRD_QQ.name(), false);
			UserInfoNotifier.notifyLogin(true, loginInfo);
		} else {
			// Any ret or result that is present but not succ, such as fail, ends here as a type 1
			// error.
			String msg = map.get("msg");
			String type = map.get("enum");
			if (TextUtils.isEmpty(msg)) {
				msg = "登录失败";
			}
			String typeTag = msg;
			if (!TextUtils.isEmpty(type)) {
				typeTag = msg;
			}
			loginInfo.setErrorType(1);
			loginInfo.setErrorDesc(typeTag);
			UserInfoNotifier.notifyLogin(false, loginInfo);
			return;
		}
	}

    @Override
    protected void release() {
    	
    }
}
