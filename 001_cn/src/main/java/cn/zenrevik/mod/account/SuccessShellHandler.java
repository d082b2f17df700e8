/*
 * Reports whether an operation succeeded, along with a "shell" number, through
 * notifyBoolIntDetail. It decodes the body as UTF-8 and passes it to parseJson, which expects a
 * "stat" of "200".
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessShellHandler extends ResponseHandler {
    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess()) {
            UserInfoNotifier.notifyBoolIntDetail(false, false, 0, "获取失败");
            return;
        }
        String result;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyBoolIntDetail(false, false, 0, null);
            e.printStackTrace();
            return;
        }
        parseJson(result);
    }

    public void parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("stat", "");
            if ("200".equals(status)) {
                String ifSuccess = jsonObject.optString("success", "");
                int shell = jsonObject.optInt("shell");
                // Unlike PasswordStatusHandler, this passes shell only when "success" is "1"; any
                // other value reports 0. optInt also yields 0 when "shell" is missing, so a zero
                // shell alone does not show which case occurred.
                if ("1".equals(ifSuccess)) {
                    UserInfoNotifier.notifyBoolIntDetail(true, true, shell, null);
                } else {
                    UserInfoNotifier.notifyBoolIntDetail(true, false, 0, null);
                }
            } else {
                UserInfoNotifier.notifyBoolIntDetail(false, false, 0, "请求失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyBoolIntDetail(false, false, 0, null);
        }
    }

    @Override
    protected void release() {
    }
}
