/*
 * Delegates to Md5Utils, which hashes the UTF-8 bytes of the text and treats null as an empty
 * string.
 */
package cn.zenrevik.base.utils.crypt;

import cn.zenrevik.base.utils.codec.Md5Utils;

/**
 * 摘要工具
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String md5(String text) {
        return Md5Utils.md5(text);
    }
}
