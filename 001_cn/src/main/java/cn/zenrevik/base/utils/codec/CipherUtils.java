/*
 * Turns bytes into text for URL parameters by XOR-ing them with a repeating key, then writing the
 * result as unpadded URL-safe Base64. decrypt undoes the two steps in the opposite order. Keys
 * become UTF-8 bytes through keyBytes. A null or empty key leaves the bytes unchanged, so only the
 * Base64 step applies. Several other classes route their text and byte helpers through crypt,
 * decrypt and xor.
 */
package cn.zenrevik.base.utils.codec;

import java.io.UnsupportedEncodingException;

/**
 * 协议参数加密：数据逐字节与密钥循环异或，再以 URL 安全的 Base64（不补 '='）输出，结果可直接拼进 URL。
 * 密钥为空时只做 Base64。decrypt 为其逆过程。
 */
public final class CipherUtils {

    /** 调用方未给密钥时使用的密钥 */
    public static final String DEFAULT_KEY = "CIPHER_KEY_PLACEHOLDER";

    private CipherUtils() {
    }

    /**
     * 用默认密钥加密 data 的前 len 个字节
     */
    public static byte[] crypt(byte[] data, int len) {
        return crypt(data, len, DEFAULT_KEY);
    }

    public static byte[] crypt(byte[] data, int len, String key) {
        if (data == null) {
            return new byte[0];
        }
        // len is clamped to 0..data.length. A negative len gives empty output, and an oversized
        // one covers the whole array; for example, len 10 on a 4-byte array uses 4.
        int n = Math.max(0, Math.min(len, data.length));
        byte[] mixed = xor(data, 0, n, keyBytes(key));
        // Output is unpadded, so 4 bytes become 6 characters instead of 8.
        return Base64Utils.encode(mixed, 0, mixed.length, Base64Utils.URL_SAFE_ALPHABET, false);
    }

    public static byte[] decrypt(byte[] text, String key) {
        if (text == null) {
            return null;
        }
        // Base64 decoding accepts either alphabet and ignores '=', so padded standard Base64 also
        // decrypts. Malformed text throws IllegalArgumentException from here.
        byte[] mixed = Base64Utils.decode(text);
        return xor(mixed, 0, mixed.length, keyBytes(key));
    }

    public static byte[] decrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        return decrypt(text.getBytes(), key);
    }

    /**
     * 默认密钥加密，返回可拼进 URL 的文本
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return new String(crypt(data, data.length));
    }

    /**
     * encode 的逆过程
     */
    public static byte[] decode(String text) {
        return decrypt(text, DEFAULT_KEY);
    }

    /**
     * 与密钥循环异或；密钥为空时原样复制
     */
    public static byte[] xor(byte[] data, byte[] key) {
        if (data == null) {
            return null;
        }
        return xor(data, 0, data.length, key);
    }

    private static byte[] xor(byte[] data, int offset, int len, byte[] key) {
        byte[] out = new byte[len];
        boolean hasKey = key != null && key.length > 0;
        for (int i = 0; i < len; i++) {
            byte b = data[offset + i];
            // Key byte i % key.length makes the key repeat; a 3-byte key applies bytes 0,1,2,0,1
            // to a 5-byte input. Applying the same key twice restores the data.
            out[i] = hasKey ? (byte) (b ^ key[i % key.length]) : b;
        }
        return out;
    }

    static byte[] keyBytes(String key) {
        if (key == null || key.length() == 0) {
            return new byte[0];
        }
        try {
            return key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return key.getBytes();
        }
    }

    static String utf8(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    static byte[] utf8(String text) {
        if (text == null) {
            return null;
        }
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }
}
