/*
 * Works in one pass: the body is decoded as UTF-8 and parsed as JSON. Both fields are required, so
 * a missing or mistyped field raises JSONException and ends in the fallback branch.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the coin request through notifyCodeMessage with the server's status and description; a
 * failed request or an unreadable answer sends -1 with "getcoin fail".
 */
public class CoinParser extends ResponseParser {
    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyCodeMessage(-1, "getcoin fail");
            return;
        }
        try {
            String body = new String(response.data, "UTF-8");
            JSONObject json = new JSONObject(body);
            // getInt accepts a number or a numeric string. A missing key throws JSONException, so
            // the -1 fallback message is sent instead.
            int status = json.getInt("status");
            String statusdesc = json.getString("statusdesc");
            // The one-argument URLDecoder.decode uses the platform default charset and turns '+'
            // into a space; for example "ok+%21" becomes "ok !".
            RoomNotifier.notifyCodeMessage(status, URLDecoder.decode(statusdesc));
        } catch (JSONException e) {
            RoomNotifier.notifyCodeMessage(-1, "getcoin fail");
        } catch (UnsupportedEncodingException e) {
            RoomNotifier.notifyCodeMessage(-1, "getcoin fail");
        }
    }
}
