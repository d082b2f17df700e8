/*
 * Turns a live-status HTTP response into a call to LivePlayNotifier.setLivePlayState. The body is
 * read as UTF-8 JSON; a "status" of 1 reports true, and any other status reports false with the
 * URL-decoded "statusdesc". A null or failed response, missing data, or an unparsable body reports
 * false with no message.
 */
package cn.zenrevik.mod.audiolive;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStatusResponse extends ResponseParser {
    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response != null && response.isSuccess() && response.data != null) {
            String respStr;
            try {
                respStr = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LivePlayNotifier.setLivePlayState(false, null);
                return;
            }

            try {
                JSONObject jObj = new JSONObject(respStr);
                // getInt throws when status is missing or not a number, which lands in the catch
                // and reports false.
                int isStart = jObj.getInt("status");
                if (isStart == 1) {
                    LivePlayNotifier.setLivePlayState(true, null);
                } else {
                    String msg = URLDecoder.decode(jObj.optString("statusdesc", ""));
                    LivePlayNotifier.setLivePlayState(false, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LivePlayNotifier.setLivePlayState(false, null);
            }
        } else {
            LivePlayNotifier.setLivePlayState(false, null);
        }

    }
}
