/*
 * Asks the server on a background task whether this device model, taken from Build.MODEL, supports
 * the beauty feature, and saves the answer with AppInfo.saveSupportBeauty. Only a JSON reply whose
 * "stat" is "1" saves true. Any other value, and any exception, including a missing response,
 * saves false.
 */
package cn.zenrevik.mod.status;

import android.os.Build;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;

import org.json.JSONObject;

public class ServerStatusChecker {

    public static void checkServerStatus() {
        ThreadUtils.runAsync(new Thread() {
            @Override
            public void run() {
                try {
                    String url = UrlManager.getBeautyModelUrl(Build.MODEL);
                    HttpRequest request = new HttpRequest();
                    HttpResponse response = request.get(url);
                    // The body is read as UTF-8 text. A null response throws here, and the catch
                    // saves false.
                    String json = new String(response.data, "UTF-8");
                    JSONObject obj = new JSONObject(json);
                    String status = obj.optString("stat");
                    // optString returns an empty string for a missing "stat", so a reply without
                    // it counts as unsupported.
                    if ("1".equals(status)) {
                        AppInfo.saveSupportBeauty(true);
                    } else {
                        AppInfo.saveSupportBeauty(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppInfo.saveSupportBeauty(false);
                }
            }
        });
    }
}
