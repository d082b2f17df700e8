/*
 * Request parameters go from text to bytes in the caller's charset, then through CipherUtils.crypt
 * with the caller's key. decode(text, key) reverses only the crypt step and returns raw bytes, so
 * charset decoding is left to the caller.
 */
package cn.zenrevik.base.utils.codec;

import java.io.UnsupportedEncodingException;

/**
 * 配置服务的编码：请求参数按给定字符集取字节后以 key 加密（同 CipherUtils.crypt），
 * 下发的配置内容为 Base64 文本
 */
public final class DataCoder {

    private DataCoder() {
    }

    public static String encode(String text, String charset, String key) {
        if (text == null) {
            return "";
        }
        byte[] data;
        try {
            // An unknown charset name falls back to the platform default instead of raising
            // UnsupportedEncodingException.
            data = text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            data = text.getBytes();
        }
        return new String(CipherUtils.crypt(data, data.length, key));
    }

    /**
     * encode 的逆过程，返回原字节
     */
    public static byte[] decode(String text, String key) {
        return CipherUtils.decrypt(text, key);
    }

    /**
     * 解码下发的配置内容；非法文本抛出 IllegalArgumentException
     */
    public static byte[] decode(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64Utils.decode(data.trim());
    }
}
