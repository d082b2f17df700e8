/*
 * Wraps java.net URLDecoder and URLEncoder so that null passes through as null. An unknown charset
 * name still raises UnsupportedEncodingException to the caller.
 */
package cn.zenrevik.base.utils.coding;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 聊天消息附加字段（ext）的编码：按给定字符集做 URL 编码（%XX，空格为 +）
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    /**
     * null 返回 null；% 转义不完整时原样返回
     */
    public static String decode(String text, String charset) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (IllegalArgumentException e) {
            // A malformed escape, such as a trailing '%' or "%zz", makes URLDecoder throw, and the
            // text is then returned undecoded.
            return text;
        }
    }

    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        return URLEncoder.encode(text, charset);
    }
}
