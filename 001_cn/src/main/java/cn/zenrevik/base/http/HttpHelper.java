/*
 * request and post both build the body with HttpUtils.join(params, false) and send it through
 * HttpUtils.post; newParams just forwards to HttpUtils.
 */
package cn.zenrevik.base.http;

import java.util.Map;

/**
 * 表单 POST，参数值由调用方自行编码后原样发送；同步返回返回体文本，失败返回 null
 */
public final class HttpHelper {

    private HttpHelper() {
    }

    public static Map<String, String> newParams() {
        return HttpUtils.newParams();
    }

    public static String request(String url, Map<String, String> params) {
        return HttpUtils.post(url, HttpUtils.join(params, false));
    }

    public static String post(String url, Map<String, String> params) {
        return request(url, params);
    }
}
