/*
 * Turns the follow-ids HTTP response into exactly one notifyFollowIds call. A transport failure,
 * unreadable bytes, bad JSON or a status other than "200" reports false with no ids. Otherwise it
 * reports true together with the ids string.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowIdsParser extends ResponseHandler {

    @Override
    protected void reset() {

    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            SingerEventDispatcher.notifyFollowIds(false, null, null);
            return;
        }

        String s = null;
        try {
            s = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SingerEventDispatcher.notifyFollowIds(false, null, null);
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            if (json.optString("status", "").equals("200")) {
                String ids = json.optString("ids", "");
                int totalSize = json.optInt("totalSize", 0);
                // A zero or missing totalSize reports success with null ids even when an ids
                // string came back. For example, {"status":"200","ids":"7,9","totalSize":0} yields
                // (true, null).
                if (totalSize == 0) {
                    SingerEventDispatcher.notifyFollowIds(true, null, null);
                } else {
                    SingerEventDispatcher.notifyFollowIds(true, ids, null);
                }
            } else {
                SingerEventDispatcher.notifyFollowIds(false, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SingerEventDispatcher.notifyFollowIds(false, null, null);
        }
    }

}
