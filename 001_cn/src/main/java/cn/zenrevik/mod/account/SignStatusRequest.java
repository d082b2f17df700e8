/*
 * Turns a status reply into a UserInfoNotifier.notifyStatusResult call with two flags and an
 * optional status code. parseStatus is public, so a JSON string can be checked directly without
 * the HTTP checks.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到状态
 *
 */
public class SignStatusRequest extends ResponseHandler {

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess()) {
            String s = null;
            try {
                s = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                UserInfoNotifier.notifyStatusResult(false, false, null);
                e.printStackTrace();
                return;
            }

            parseStatus(s);
        } else {
            // Only this branch supplies a message text.
            UserInfoNotifier.notifyStatusResult(false, false, "获取失败");
        }
    }

    /**
     * Status "1" and "19" both report true, true, and only 19 also passes its code, which lets
     * listeners tell them apart. Any other status, including a missing one read as "", reports
     * false, false with no message.
     */
    public void parseStatus(String s) {
        try {
            JSONObject j = new JSONObject(s);
            String status = j.optString("status", "");
            if ("1".equals(status)) {
                // 成功
                UserInfoNotifier.notifyStatusResult(true, true, null);
            } else if ("19".equals(status)) {
                // 19 也视为成功，并回传状态码
                UserInfoNotifier.notifyStatusResult(true, true, status);
            } else {
                // 失败
                UserInfoNotifier.notifyStatusResult(false, false, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyStatusResult(false, false, null);
        }
    }

    @Override
    protected void release() {

    }

}
