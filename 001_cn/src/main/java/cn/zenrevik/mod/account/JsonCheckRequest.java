/*
 * Checks only that a response body parses as a JSON object, and reports that through
 * UserInfoNotifier.notifyLogoutFinish with the LoginInfo given at construction. Any failure sets
 * error type 0 on that LoginInfo before reporting false: no response, no data, bad encoding or bad
 * JSON.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测返回数据是否为合法JSON
 */
public class JsonCheckRequest extends ResponseHandler {
    /**
     * Passed back in every callback and changed only on failure.
     */
    LoginInfo loginInfo;

    public JsonCheckRequest(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess() && response.data != null) {
            String s0 = null;
            try {
                s0 = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                loginInfo.setErrorType(0);
                UserInfoNotifier.notifyLogoutFinish(false, loginInfo);
                e.printStackTrace();
                return;
            }

            try {
                // The parsed object is discarded; only whether parsing throws matters.
                new JSONObject(s0);
                UserInfoNotifier.notifyLogoutFinish(true, loginInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                loginInfo.setErrorType(0);
                UserInfoNotifier.notifyLogoutFinish(false, loginInfo);
            }
        } else {
            loginInfo.setErrorType(0);
            UserInfoNotifier.notifyLogoutFinish(false, loginInfo);
        }
    }

    @Override
    protected void release() {

    }
}
