/*
 * encode and decode delegate to CipherUtils.encode and decode. Null bytes therefore encode to an
 * empty string, and null text decodes to null.
 */
package cn.zenrevik.base.utils.encoding;

import cn.zenrevik.base.utils.codec.CipherUtils;

/**
 * 第三方登录参数的编码，格式同 CipherUtils（默认密钥），结果可直接拼进 URL
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        return CipherUtils.encode(data);
    }

    public static byte[] decode(String text) {
        return CipherUtils.decode(text);
    }
}
