/*
 * Computes an MD5 digest with the JDK MessageDigest and renders it as hex. The string overload
 * first encodes the text as UTF-8, so the hash does not depend on the platform charset.
 */
package cn.zenrevik.base.utils.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，输出 32 位小写十六进制
 */
public final class Md5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Utils() {
    }

    /**
     * 按 UTF-8 取字节后求摘要；null 当作空串
     */
    public static String md5(String text) {
        return md5(CipherUtils.utf8(text == null ? "" : text));
    }

    public static String md5(byte[] data) {
        try {
            // A new MessageDigest is created on each call because one instance cannot be shared
            // across threads.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data == null ? new byte[0] : data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is written first, so byte 0x3c gives '3' then 'c'. The & 0x0f
            // discards the sign extension of negative bytes.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
