package cn.zenrevik.base.utils.codec;

/**
 * 接口返回体的 Base64 解码
 */
public final class DataDecoder {

    private DataDecoder() {
    }

    /**
     * 返回体字节为 Base64 文本，解码后按 UTF-8 读出；null 或非法内容返回 null
     */
    public static String decode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return CipherUtils.utf8(Base64Utils.decode(data));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 文本解码为原字节；非法文本抛出 IllegalArgumentException
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return Base64Utils.decode(text.trim());
    }

    public static String encode(byte[] data) {
        return new String(Base64Utils.encode(data, Base64Utils.ALPHABET));
    }
}
