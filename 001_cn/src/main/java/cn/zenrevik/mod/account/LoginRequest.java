/*
 * Handles the account login reply: decodes the body with DataDecoder, parses it as JSON and
 * branches on the result field. On "succ" it stores uid and sid into the LoginInfo, persists
 * session and account fields through ConfigManager, and reports success via
 * UserInfoNotifier.notifyLogin. On "fail" or any other outcome it sets an error type and
 * description on the same LoginInfo and reports failure.
 */
package cn.zenrevik.mod.account;

import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.codec.DataDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录返回
 *
 */
public class LoginRequest extends ResponseHandler {

    /**
     * Shared with the caller; it gets ids on success or error fields on failure before being
     * passed to notifyLogin.
     */
    LoginInfo loginInfo = null;

    public LoginRequest(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess() && response.data != null) {
            String s = DataDecoder.decode(response.getData());
            // 返回内容含会话信息，不写入日志
            Logger.error(getClass().getSimpleName(), "sresult received");
            // An empty decode result is reported as a system error with type 0, before any JSON
            // parsing.
            if (TextUtils.isEmpty(s)) {
                loginInfo.setErrorType(0);
                loginInfo.setErrorDesc("系统");
                UserInfoNotifier.notifyLogin(false, loginInfo);
                return;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A parse exception leaves json null, and that is handled here the same way as an
            // empty body.
            if (json == null) {
                loginInfo.setErrorType(0);
                loginInfo.setErrorDesc("系统");
                UserInfoNotifier.notifyLogin(false, loginInfo);

                return;
            }

            String result = json.optString("result");
            if ("succ".equals(result)) {
                String uuid = json.optString("uid");
                String sid = json.optString("sid");
                loginInfo.setId(uuid);
                loginInfo.setSid(sid);
                // The ids are persisted after being set on loginInfo, so the getters return the
                // values just received. The nickname, head picture, name and password come from
                // whatever the caller already put in loginInfo. login_type is saved as the ACCOUNT
                // enum name.
                ConfigManager.setString("", "login_uid", loginInfo.getId(), false);
                ConfigManager.setString("", "login_sid", loginInfo.getSid(), false);
                ConfigManager.setString("", "login_nickname", loginInfo.getNickName(), false);
                ConfigManager.setString("", "login_headpic", loginInfo.getHeadPic(), false);
                ConfigManager.setString("", "login_username", loginInfo.getName(), false);
                ConfigManager.setString("", "login_password", loginInfo.getPwd(), false);
                ConfigManager.setString("", "login_type", LoginInfo.TYPE.ACCOUNT.name(), false);
                UserInfoNotifier.notifyLogin(true, loginInfo);
            } else if ("fail".equals(result)) {
                String msg = json.optString("msg");
                // Error type 1 marks a rejection reported by the server. It becomes 11 when
                // StringUtils.isNumeric accepts msg, and msg is kept as the description either
                // way.
                loginInfo.setErrorType(1);
                if (StringUtils.isNumeric(msg)) {
                    loginInfo.setErrorType(11);
                }
                loginInfo.setErrorDesc(msg);
                UserInfoNotifier.notifyLogin(false, loginInfo);
            } else {
                // Any result other than "succ" or "fail" is reported as a network error.
                loginInfo.setErrorType(0);
                loginInfo.setErrorDesc("网络");
                UserInfoNotifier.notifyLogin(false, loginInfo);

            }
        } else {
            // A missing response, a failed status and absent data all count as network errors with
            // type 0.
            loginInfo.setErrorType(0);
            loginInfo.setErrorDesc("网络");
            UserInfoNotifier.notifyLogin(false, loginInfo);
        }
    }

    @Override
    protected void release() {

    }
}
