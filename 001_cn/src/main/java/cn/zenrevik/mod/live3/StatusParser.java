/*
 * Forwards the status and URL-decoded statusdesc of a response to notifyCodeAlert. On failure it
 * sends -1 with a message that marks where parsing stopped: "fail1" for a failed request, "fail2"
 * for missing or malformed JSON fields, "fail3" for an encoding error.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser extends ResponseParser {
    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyCodeAlert(-1, "fail1");
            return;
        }
        try {
            String body = new String(response.data, "UTF-8");
            JSONObject json = new JSONObject(body);
            int status = json.getInt("status");
            String statusdesc = json.getString("statusdesc");
            // URLDecoder.decode uses the platform default charset here and turns '+' into a space.
            RoomNotifier.notifyCodeAlert(status, URLDecoder.decode(statusdesc));
        } catch (JSONException e) {
            RoomNotifier.notifyCodeAlert(-1, "fail2");
        } catch (UnsupportedEncodingException e) {
            RoomNotifier.notifyCodeAlert(-1, "fail3");
        }
    }
}
