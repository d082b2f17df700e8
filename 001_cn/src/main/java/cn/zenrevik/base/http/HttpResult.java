/*
 * Trimmed copy of an HttpResponse handed to HttpSession listeners: status code, raw body and error
 * text.
 */
package cn.zenrevik.base.http;

import java.io.UnsupportedEncodingException;

/**
 * HttpSession 的请求结果
 */
public class HttpResult {

    /** HTTP 状态码，连接失败时为负数 */
    public int code = -1;
    /** 返回体原始字节 */
    public byte[] body;
    public String error = "";

    public HttpResult() {
    }

    HttpResult(HttpResponse response) {
        this.code = response.code;
        // Shares the response's byte array rather than copying it.
        this.body = response.data;
        this.error = response.errorDescription;
    }

    public boolean isSuccess() {
        // Same 2xx rule as HttpResponse.isOk, so the -1 from the default constructor counts as
        // failure.
        return code >= 200 && code < 300;
    }

    /**
     * 返回体按 UTF-8 读出；没有返回体时为 null
     */
    public String getString() {
        if (body == null) {
            return null;
        }
        try {
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }
}
