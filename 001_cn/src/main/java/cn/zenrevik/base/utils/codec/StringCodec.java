package cn.zenrevik.base.utils.codec;

/**
 * 登录返回体的解码：返回体为 UTF-8 文本的 Base64
 */
public final class StringCodec {

    private StringCodec() {
    }

    /**
     * null 或非法内容返回 null
     */
    public static String decode(byte[] data) {
        return DataDecoder.decode(data);
    }

    public static byte[] encode(String text) {
        return Base64Utils.encode(CipherUtils.utf8(text == null ? "" : text), Base64Utils.ALPHABET);
    }
}
