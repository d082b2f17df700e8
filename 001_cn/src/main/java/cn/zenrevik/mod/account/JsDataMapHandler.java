/*
 * Reads a comma-separated "jsdata" string from the response and delivers it through
 * notifyMapResult. The result is a HashMap whose keys and values are the same items, so it works
 * as a lookup set. Success requires a "stat" of "1"; every other outcome reports false with a null
 * map.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsDataMapHandler extends ResponseHandler {
    @Override
    protected void release() {
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            UserInfoNotifier.notifyMapResult(false, (HashMap) null, "暂无记录");
            return;
        }
        String result = null;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            UserInfoNotifier.notifyMapResult(false, (HashMap) null, (String) null);
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            String status = json.optString("stat", "");
            String jsdata = json.optString("jsdata", "");
            if ("1".equals(status)) {
                HashMap<String, String> map = new HashMap();
                // Duplicate items collapse into one key, so "a,b,a" yields keys a and b. A missing
                // or empty "jsdata" still splits into one empty string, giving a map with the
                // single key "".
                for (String item : jsdata.split(",")) {
                    map.put(item, item);
                }
                UserInfoNotifier.notifyMapResult(true, map, null);
                return;
            }
            UserInfoNotifier.notifyMapResult(false, (HashMap) null, (String) null);
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyMapResult(false, (HashMap) null, (String) null);
        }
    }
}
