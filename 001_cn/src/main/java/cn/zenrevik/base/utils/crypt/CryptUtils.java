/*
 * encrypt turns the text into UTF-8, XORs it with the key and writes unpadded URL-safe Base64
 * through CipherUtils.crypt. decrypt trims the input, reverses both steps and rebuilds the UTF-8
 * text.
 */
package cn.zenrevik.base.utils.crypt;

import cn.zenrevik.base.utils.codec.CipherUtils;

import java.io.UnsupportedEncodingException;

/**
 * 支付参数的加解密，格式同 CipherUtils：与密钥循环异或后 Base64；密钥为空时只有 Base64
 */
public final class CryptUtils {

    private CryptUtils() {
    }

    /**
     * 非法文本抛出 IllegalArgumentException
     */
    public static String decrypt(String text, String key) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        return new String(CipherUtils.decrypt(text.trim(), key), "UTF-8");
    }

    public static String encrypt(String text, String key) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        // Using UTF-8 on both sides keeps encrypt and decrypt symmetric for non-ASCII text.
        byte[] data = text.getBytes("UTF-8");
        return new String(CipherUtils.crypt(data, data.length, key));
    }
}
