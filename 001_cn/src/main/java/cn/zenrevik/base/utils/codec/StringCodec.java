package cn.zenrevik.base.utils.codec;

/**
 * 自动登录返回体的解码：返回体为 UTF-8 文本的 Base64
 */
public final class StringCodec {

    private StringCodec() {
    }

    /**
     * null 或非法内容返回 null
     */
    public static String decode(String text) {
        return DataDecoder.decode(text);
    }

    public static String encode(String text) {
        return DataDecoder.encode(text);
    }
}
