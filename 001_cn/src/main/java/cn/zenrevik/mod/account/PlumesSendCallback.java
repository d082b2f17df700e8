/*
 * Parses the server reply to a plume send and reports it through UserInfoNotifier.notifySendGift.
 * Every call passes an empty message, puts the display text in the key slot and uses "plumes" as
 * the last argument. Status "1" is success, "12" means none are left, and any other status shows
 * the URL-decoded statusdesc or a default retry text.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class PlumesSendCallback extends ResponseHandler {

    @Override
    protected void release() {
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isOk() && response.data != null) {
            String result = null;
            try {
                result = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                UserInfoNotifier.notifySendGift(false, "", "羽毛送出失败，请重试!", "plumes");
                return;
            }
            Logger.debug("show", "send plumes return=" + result);
            try {
                JSONObject obj = new JSONObject(result);
                // getString throws when status is absent, and the catch below turns that into the
                // generic failure text.
                String status = obj.getString("status");
                if ("1".equals(status)) {
                    UserInfoNotifier.notifySendGift(true, "", "羽毛送出成功", "plumes");
                } else if ("12".equals(status)) {
                    UserInfoNotifier.notifySendGift(false, "", "羽毛已送光", "plumes");
                } else {
                    // URLDecoder.decode can throw on a malformed escape, and that is also caught
                    // below, so a bad statusdesc still yields one failure event.
                    UserInfoNotifier.notifySendGift(false, "",
                            URLDecoder.decode(obj.optString("statusdesc", "羽毛送出失败，请重试!"), "utf-8"), "plumes");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                UserInfoNotifier.notifySendGift(false, "", "羽毛送出失败，请重试!", "plumes");
            }
        } else {
            // This text differs from the parse-failure text, so the user can tell a failed request
            // from an unreadable reply.
            UserInfoNotifier.notifySendGift(false, "", "送礼失败，请重试!", "plumes");
        }
    }
}
