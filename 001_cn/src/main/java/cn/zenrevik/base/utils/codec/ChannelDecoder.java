/*
 * Converts between raw channel marker bytes and padded standard-alphabet Base64 text through
 * Base64Utils. decode passes null through as null.
 */
package cn.zenrevik.base.utils.codec;

/**
 * 安装包渠道标记解码：标记是渠道名的 Base64 文本
 */
public final class ChannelDecoder {

    private ChannelDecoder() {
    }

    /**
     * 非法文本抛出 IllegalArgumentException
     */
    public static byte[] decode(String key) {
        if (key == null) {
            return null;
        }
        return Base64Utils.decode(key);
    }

    public static String encode(byte[] channel) {
        return new String(Base64Utils.encode(channel, Base64Utils.ALPHABET));
    }
}
