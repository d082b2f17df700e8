/*
 * decode trims the text before Base64Utils.decode and passes null through. encode writes padded
 * standard-alphabet Base64, and a null array encodes to empty text.
 */
package cn.zenrevik.base.utils.crypto;

import cn.zenrevik.base.utils.codec.Base64Utils;

/**
 * 上传接口返回数据的第一步解码：Base64 文本还原为字节（随后由 KeyCipher 用会话密钥解密）
 */
public final class DataDecoder {

    private DataDecoder() {
    }

    /**
     * 非法文本抛出 IllegalArgumentException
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
