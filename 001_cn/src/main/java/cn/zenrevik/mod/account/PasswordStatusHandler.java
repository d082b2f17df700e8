/*
 * Reports whether the account has a password, along with a "shell" number, through
 * notifyBoolIntResult. onResponse decodes the body as UTF-8 and hands it to parseJson. The
 * notifier arguments are success, has-password, shell and an optional message.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordStatusHandler extends ResponseHandler {
    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess()) {
            UserInfoNotifier.notifyBoolIntResult(false, false, 0, "获取失败");
            return;
        }
        String result;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyBoolIntResult(false, false, 0, null);
            e.printStackTrace();
            return;
        }
        parseJson(result);
    }

    public void parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("stat", "");
            // With a "stat" of "200", a "haspwd" of "1" means true and anything else means false.
            // shell comes from optInt, which gives 0 when the key is missing, and is passed in
            // both cases.
            if ("200".equals(status)) {
                String hasPwd = jsonObject.optString("haspwd", "");
                int shell = jsonObject.optInt("shell");
                if ("1".equals(hasPwd)) {
                    UserInfoNotifier.notifyBoolIntResult(true, true, shell, null);
                } else {
                    UserInfoNotifier.notifyBoolIntResult(true, false, shell, null);
                }
            } else {
                UserInfoNotifier.notifyBoolIntResult(false, false, 0, "请求失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyBoolIntResult(false, false, 0, null);
        }
    }

    @Override
    protected void release() {
    }
}
