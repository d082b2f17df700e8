/*
 * Trims the text before Base64 decoding and returns an empty array for null. encode writes padded
 * standard-alphabet text.
 */
package cn.zenrevik.base.utils.codec;

/**
 * 升级配置的传输编码：配置文本以 Base64 下发
 */
public final class Codec {

    private Codec() {
    }

    /**
     * null 返回空数组；非法文本抛出 IllegalArgumentException
     */
    public static byte[] decode(String content) {
        if (content == null) {
            return new byte[0];
        }
        return Base64Utils.decode(content.trim());
    }

    public static String encode(byte[] data) {
        return new String(Base64Utils.encode(data, Base64Utils.ALPHABET));
    }
}
