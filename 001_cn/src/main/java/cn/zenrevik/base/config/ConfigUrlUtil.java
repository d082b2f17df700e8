/*
 * Builds the config server's request URL from screen info, AppInfo.getArDirName() and the apk
 * name, with an optional extra tag. The parameter string is not placed in the URL as is: the URL
 * carries its byte length as "m=<n>;", followed by the string encoded by DataCoder with
 * SIGN_PREFIX.
 */
package cn.zenrevik.base.config;

import android.text.TextUtils;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.codec.DataCoder;

public class ConfigUrlUtil {

    private static final String TAG = "config-url-util";

    private static final String BASE_URL    = "http://config.service.example/ud/s?";
    private static final String SIGN_PREFIX = "SIGN_KEY_PLACEHOLDER";

    /**
     * 构建默认待请求的url
     */
    public static String buildDefaultUrl() {
        return buildUrl(null);
    }

    /**
     * 构建更新请求url
     */
    public static String buildUpdateUrl() {
        return buildUrl("update");
    }

    // 构建待请求的url
    private static String buildUrl(String special) {

        // The parameter format is screenInfo;arDir,apkName with ",special" appended when a tag is
        // given.
        StringBuilder mv = new StringBuilder(200);
        mv.append(ScreenUtils.getScreenInfo());
        mv.append(";" + AppInfo.getArDirName());
        mv.append("," + AppInfo.getApkName());

        if(!TextUtils.isEmpty(special)) { // special
            mv.append("," + special);
        }

        Logger.debug(TAG, String.format("params:%s", mv));

        String strSign = DataCoder.encode(
            mv.toString(),
            "utf-8",
            SIGN_PREFIX);

        // getBytes() uses the platform default charset, so m counts bytes in that charset, not
        // characters. Example: an all-ASCII string of 40 characters gives "m=40;".
        byte[] mvData = mv.toString().getBytes();
        StringBuilder newQuery = new StringBuilder(mv.length() + mvData.length + 50);

        newQuery.append(BASE_URL);
        newQuery.append("m=" + mvData.length + ';');
        newQuery.append(strSign);

        return newQuery.toString();
    }
}
