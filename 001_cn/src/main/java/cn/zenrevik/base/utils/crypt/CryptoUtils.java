/*
 * encrypt and decrypt are thin wrappers over CipherUtils.encode and decode with the default key,
 * returning text and bytes respectively. decode takes an explicit key, trims the input and returns
 * UTF-8 text.
 */
package cn.zenrevik.base.utils.crypt;

import cn.zenrevik.base.utils.codec.CipherUtils;

import java.io.UnsupportedEncodingException;

/**
 * 登录参数加密与支付参数解密，格式同 CipherUtils
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * 用 CipherUtils 的默认密钥加密，结果可直接拼进 URL
     */
    public static String encrypt(byte[] data) {
        return CipherUtils.encode(data);
    }

    /**
     * 用默认密钥解密 encrypt 的结果
     */
    public static byte[] decrypt(String text) {
        // Null text returns null because CipherUtils.decrypt passes null through.
        return CipherUtils.decode(text);
    }

    /**
     * 用给定密钥解密为 UTF-8 文本；非法文本抛出 IllegalArgumentException
     */
    public static String decode(String text, String key) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        return new String(CipherUtils.decrypt(text.trim(), key), "UTF-8");
    }
}
