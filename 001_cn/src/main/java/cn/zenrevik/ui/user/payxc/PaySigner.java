package cn.zenrevik.ui.user.payxc;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;

import java.io.UnsupportedEncodingException;

/**
 * Sends an order to the pay server: the order fields as a form body, posted to the pay address.
 * Returns the answer's text, or null when there is none. Runs on the calling (worker) thread.
 */
public final class PaySigner {

    private static final String TAG = "PaySigner";

    private PaySigner() {
    }

    public static String request(String url, String body) {
        if (url == null) {
            return null;
        }
        byte[] data;
        try {
            data = body == null ? new byte[0] : body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = body.getBytes();
        }
        HttpRequest request = new HttpRequest();
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse response = request.post(url, data);
        if (response == null || !response.isOk() || response.data == null) {
            Logger.e(TAG, "order request failed: " + (response == null ? "no answer" : String.valueOf(response.code)));
            return null;
        }
        try {
            return new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    public static String sendRequest(String url, String body) {
        return request(url, body);
    }
}
