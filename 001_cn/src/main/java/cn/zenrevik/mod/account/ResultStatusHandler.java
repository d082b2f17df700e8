/*
 * Reads a "status" and "statusdesc" pair from the response and reports them through
 * notifyStatusDesc, with the third argument always null.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultStatusHandler extends ResponseHandler {
    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            UserInfoNotifier.notifyStatusDesc(false, null, null);
            return;
        }
        String result = null;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            UserInfoNotifier.notifyStatusDesc(false, null, null);
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // These keys differ from the "stat"/"statdesc" pair used by the other handlers here. A
            // "status" of "1" reports success. Either way, the "statusdesc" text, or "" when it is
            // absent, goes to listeners as the message.
            String stat = json.optString("status", "");
            String msg = json.optString("statusdesc", "");
            if ("1".equals(stat)) {
                UserInfoNotifier.notifyStatusDesc(true, msg, null);
            } else {
                UserInfoNotifier.notifyStatusDesc(false, msg, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyStatusDesc(false, null, null);
        }
    }

    @Override
    protected void release() {
    }
}
