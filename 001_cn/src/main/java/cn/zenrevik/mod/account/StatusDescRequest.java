/*
 * Maps a JSON status reply to UserInfoNotifier.notifyBoolData with three outcomes. The first flag
 * says whether the request worked and the second gives the answer. So status 16 is a valid "no"
 * (true, false), while any code other than 1 or 16 is an error carrying the server's statusdesc.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回状态描述的请求
 *
 */
public class StatusDescRequest extends ResponseHandler {

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess()) {
            String s = null;
            try {
                s = new String(response.data, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                UserInfoNotifier.notifyBoolData(false, false, null);
                e.printStackTrace();
                return;
            }
            parseStatusDesc(s);
        } else {
            // Only a missing or failed response uses this fixed text; a parse failure sends no
            // message.
            UserInfoNotifier.notifyBoolData(false, false, "获取失败");
        }
    }

    public void parseStatusDesc(String s) {
        try {
            JSONObject j = new JSONObject(s);
            String status = j.optString("status", "");
            // Read before the branch but used only in the error case; it defaults to "" when
            // absent.
            String statusdesc = j.optString("statusdesc", "");
            if ("1".equals(status)) {
                // 成功
                UserInfoNotifier.notifyBoolData(true, true, null);
            } else if ("16".equals(status)) {
                // 失败
                UserInfoNotifier.notifyBoolData(true, false, null);
            } else {
                // 错误
                UserInfoNotifier.notifyBoolData(false, false, statusdesc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyBoolData(false, false, null);
        }
    }

    @Override
    protected void release() {

    }
}
