/*
 * Reduces a reply to a single status check reported with UserInfoNotifier.notifyRoomAdminFinish.
 * Both flags are true when the JSON status string is "1" and both are false otherwise. parseResult
 * is public, so an already-decoded string can be checked without a response.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回简单状态的请求
 *
 */
public class SimpleStatusRequest extends ResponseHandler {

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess()) {
            String s = null;
            try {
                s = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                UserInfoNotifier.notifyRoomAdminFinish(false, false, null);
                e.printStackTrace();
                return;
            }

            parseResult(s);
        } else {
            // A missing or failed response is the only case that carries a message.
            UserInfoNotifier.notifyRoomAdminFinish(false, false, "获取失败");
        }
    }

    public void parseResult(String s) {
        try {
            JSONObject j = new JSONObject(s);
            // A missing status reads as "", which falls into the failure branch.
            String status = j.optString("status", "");
            if ("1".equals(status)) {
                UserInfoNotifier.notifyRoomAdminFinish(true, true, null);
            } else {
                UserInfoNotifier.notifyRoomAdminFinish(false, false, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyRoomAdminFinish(false, false, null);
        }
    }

    @Override
    protected void release() {

    }

}
