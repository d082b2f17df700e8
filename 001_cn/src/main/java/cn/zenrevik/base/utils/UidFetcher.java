/*
 * Requests an app UID at most once a day and stores it when the reply starts with ID=. The static
 * uid is set to null before each request and is set again only by a successful reply that has a
 * body.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.Logger;

import java.io.File;

public class UidFetcher {

  private static final String TAG = "UidFetcher";

  private static String uid = ""; // 请求的appuid

  public static void fetchUid(String channel) {
    // 已有有效值时, 一天内只请求一次
    if (!TextUtils.isEmpty(channel) && !channel.equals("0")) {
      long lastget = ConfigManager.getLong("appconfig", "appuid_lastget", 0L);
      // 86400000 ms is 24 hours.
      if (System.currentTimeMillis() - lastget < 86400000L) {
        Logger.debug(TAG, "appUid last fetch less a day");
        return;
      }
    }
    uid = null;
    String deviceUrl = UrlManager.getDeviceParams(channel);
    if (deviceUrl == null) {
      return;
    }

    HttpSession methodreq = new HttpSession();

    HttpListener evn = new HttpListener() {

      @Override public void onSuccess(HttpSession request, HttpResult response) {
        if (response.isSuccess() && null != response.body) {

          // Any successful reply with a body records the time, even one without an ID.
          ConfigManager.putLong("appconfig", "appuid_lastget", System.currentTimeMillis(), false);
          String result = response.getString();
          if (result == null) {
            uid = "";
          } else if (result.toUpperCase().indexOf("ID=") == 0) {
            // "id=abc" uppercases to "ID=ABC" and passes; replaceAll then strips every
            // case-insensitive "ID=", leaving "abc".
            uid = result.replaceAll("(?i)ID=", "");
            Logger.debug(TAG, "mUid=" + uid);
            ConfigManager.putString("appconfig", "appuid", uid, false);
            String targetPath = RandomUtils.getFolderPath(DirUtils.DIR_UID);

            if (null != targetPath) {
              FileUtils2.writeString(targetPath + File.separator + "uid.text", uid);
            }
          } else {
            uid = "";
            Logger.debug(TAG, "result=" + result);
          }
        }
      }

      @Override
      public void onProgress(HttpSession request, int bytesWritten, int totalSize, byte[] buffer,
          int offset) {
      }

      @Override public void onFailure(HttpSession request, int error_code, HttpResult response) {

      }

      @Override public void onFinish(HttpSession request, HttpResult response) {
      }
    };
    methodreq.execute(deviceUrl, evn);
  }
}
