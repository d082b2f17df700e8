/*
 * Each instance holds one key, the default unless one is given. It turns UTF-8 text into unpadded
 * URL-safe Base64 through CipherUtils.crypt and back through CipherUtils.decrypt. Both methods
 * return null for null text.
 */
package cn.zenrevik.base.utils.crypto;

import cn.zenrevik.base.utils.codec.CipherUtils;

import java.io.UnsupportedEncodingException;

/**
 * 请求内容的加解密，格式同 CipherUtils（默认密钥，UTF-8 文本）
 */
public class RequestCipher {

    /**
     * The key is passed to CipherUtils as is. A null or empty key means only the Base64 step is
     * applied.
     */
    private final String key;

    public RequestCipher() {
        this(CipherUtils.DEFAULT_KEY);
    }

    public RequestCipher(String key) {
        this.key = key;
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        byte[] data = toBytes(text);
        return new String(CipherUtils.crypt(data, data.length, key));
    }

    /**
     * 非法文本抛出 IllegalArgumentException
     */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        // Decrypting with a different key does not fail; it just produces different bytes. Only
        // malformed Base64 raises an exception.
        byte[] data = CipherUtils.decrypt(text.trim(), key);
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    private static byte[] toBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }
}
