/*
 * Reports the result of setting the online status via
 * UserInfoNotifier.notifySetOnlineStatusFinish, echoing the value given at construction and never
 * a message. Success needs a UTF-8 body whose JSON status string equals "1"; anything else reports
 * false.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 设置在线状态
 *
 */
public class OnlineStatusRequest extends ResponseHandler {

    /**
     * Only echoed back in each callback.
     */
    private int onlineStatus = 0;

    public OnlineStatusRequest(int onlineStatus) {
        super();
        this.onlineStatus = onlineStatus;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess() && response.data != null) {
            String s = null;
            try {
                s = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                UserInfoNotifier.notifySetOnlineStatusFinish(false, onlineStatus, null);
                return;
            }

            // The raw reply goes to the debug log under the tag "show".
            Logger.debug("show", "set online status return=" + s);
            try {
                JSONObject j = new JSONObject(s);
                // getString throws when status is absent, and the broad catch below turns that, or
                // any other exception, into a failure report.
                String result = j.getString("status");
                if (result.equals("1")) {
                    UserInfoNotifier.notifySetOnlineStatusFinish(true, onlineStatus, null);
                } else {
                    UserInfoNotifier.notifySetOnlineStatusFinish(false, onlineStatus, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UserInfoNotifier.notifySetOnlineStatusFinish(false, onlineStatus, null);
            }

        } else {
            UserInfoNotifier.notifySetOnlineStatusFinish(false, onlineStatus, null);
        }
    }
    @Override
    protected void release() {

    }


}
