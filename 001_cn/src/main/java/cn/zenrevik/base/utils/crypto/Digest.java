/*
 * Delegates to Md5Utils.md5, which hashes the UTF-8 bytes and treats null as empty.
 */
package cn.zenrevik.base.utils.crypto;

import cn.zenrevik.base.utils.codec.Md5Utils;

/**
 * 请求校验串：32 位小写十六进制 MD5
 */
public final class Digest {

    private Digest() {
    }

    public static String hash(String text) {
        return Md5Utils.md5(text);
    }
}
