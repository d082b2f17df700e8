/*
 * Sends form-style POST bodies synchronously on the caller's thread, each call through a new
 * HttpRequest. request encodes the values and requestNoCode does not; both return the body text
 * only on a 2xx status and null otherwise.
 */
package cn.zenrevik.base.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单 POST：参数拼成 k=v&k=v 作为请求体，同步返回返回体文本，失败返回 null
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * 按放入顺序保存的参数表
     */
    public static Map<String, String> newParams() {
        return new LinkedHashMap<String, String>();
    }

    /**
     * 参数值按 UTF-8 做 URL 编码后发送
     */
    public static String request(String url, Map<String, String> params) {
        return post(url, join(params, true));
    }

    /**
     * 参数值原样发送（调用方已编码）
     */
    public static String requestNoCode(String url, Map<String, String> params) {
        return post(url, join(params, false));
    }

    /**
     * Null params give an empty body, entries with a null key are skipped and null values become
     * empty; keys are never encoded. Example with encoding: {a="x y", b=null} gives "a=x+y&b=".
     */
    static String join(Map<String, String> params, boolean encode) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            // The separator goes only between appended entries, so a skipped key never leaves a
            // stray '&'.
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(entry.getKey()).append('=').append(encode ? encode(value) : value);
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value if UTF-8 is reported unsupported.
            return value;
        }
    }

    static String post(String url, String body) {
        // getBytes() uses the platform default charset, which matters only for non-ASCII text left
        // unencoded by requestNoCode.
        HttpResponse response = new HttpRequest().post(url, body.getBytes());
        return response.isOk() ? response.dataToString() : null;
    }
}
