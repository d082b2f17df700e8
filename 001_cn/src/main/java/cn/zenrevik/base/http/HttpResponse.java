/*
 * Holds the outcome of one HTTP call in public fields. setCode and setError are package-private,
 * so status and error text are set only from inside this package. Every text getter (getData,
 * getBody, getContent and the rest) goes through dataToString.
 */
package cn.zenrevik.base.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 一次 HTTP 请求的结果。code 与 statusCode 都是 HTTP 状态码，连接失败或取消时为负数，
 * data 为返回体原始字节（失败时可能为 null）
 */
public class HttpResponse {

    /** 连接或读写出错 */
    public static final int CODE_IO_ERROR = -1;
    /** 请求被取消 */
    public static final int CODE_CANCELLED = -2;
    /** 地址为空或不合法 */
    public static final int CODE_BAD_URL = -3;

    /**
     * Both codes start at CODE_IO_ERROR, so a response that is never filled in reads as an I/O
     * failure and isOk returns false.
     */
    public int code = CODE_IO_ERROR;
    public int statusCode = CODE_IO_ERROR;
    public byte[] data;
    public String contentType;
    public long contentLength = -1;
    public String url;
    public String errorDescription = "";
    public String errorMessage = "";
    public String message = "";
    public final Map<String, String> headers = new HashMap<String, String>();

    /**
     * Keeps code and statusCode equal; writing only one field directly would let getCode and
     * statusCode disagree.
     */
    void setCode(int code) {
        this.code = code;
        this.statusCode = code;
    }

    void setError(int code, String description) {
        setCode(code);
        // A null description becomes an empty string, which toString relies on because it calls
        // errorDescription.length().
        this.errorDescription = description == null ? "" : description;
        // errorMessage and message mirror the same text.
        this.errorMessage = this.errorDescription;
        this.message = this.errorDescription;
    }

    /**
     * HTTP 状态码为 2xx
     */
    public boolean isOk() {
        // Negative failure codes and 3xx, 4xx and 5xx all give false; for example 204 is ok and
        // 304 is not.
        return code >= 200 && code < 300;
    }

    public boolean isSuccess() {
        return isOk();
    }

    /**
     * 返回体按 UTF-8 读出；没有返回体时为 null
     */
    public String getData() {
        return dataToString();
    }

    public int getCode() {
        return code;
    }

    public String getHeader(String name) {
        // The name is lowercased before lookup, so only lowercase keys in headers can match; a
        // null name returns null.
        return name == null ? null : headers.get(name.toLowerCase());
    }

    /**
     * 返回体按 UTF-8 读出；没有返回体时为 null
     */
    public String dataToString() {
        return dataToString("UTF-8");
    }

    public String dataToString(String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public String getBody() {
        return dataToString();
    }

    public String getContent() {
        return dataToString();
    }

    public String getText() {
        return dataToString();
    }

    public String getDataString() {
        return dataToString();
    }

    public String getDataAsString() {
        return dataToString();
    }

    @Override
    public String toString() {
        // length is -1 when there is no body, so a missing body and an empty one (0) are told
        // apart.
        return "HttpResponse{code=" + code + ", url=" + url + ", length=" + (data == null ? -1 : data.length)
                + (errorDescription.length() > 0 ? ", error=" + errorDescription : "") + "}";
    }
}
