/*
 * Trims the text, Base64-decodes it and reads the bytes as UTF-8. Decode failures are caught and
 * become null. encode treats null as an empty string and writes padded standard Base64.
 */
package cn.zenrevik.base.utils.codec;

/**
 * 账号登录返回体的解码：返回体为 UTF-8 文本的 Base64
 */
public final class DataDecoder {

    private DataDecoder() {
    }

    /**
     * null 或非法内容返回 null
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return CipherUtils.utf8(Base64Utils.decode(text.trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encode(String text) {
        return new String(Base64Utils.encode(CipherUtils.utf8(text == null ? "" : text), Base64Utils.ALPHABET));
    }
}
