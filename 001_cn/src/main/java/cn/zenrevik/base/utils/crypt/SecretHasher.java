/*
 * Hashes through Md5Utils.md5, so a null text hashes the same as an empty string.
 */
package cn.zenrevik.base.utils.crypt;

import cn.zenrevik.base.utils.codec.Md5Utils;

/**
 * 第三方登录的校验串：拼好的文本取 32 位小写十六进制 MD5
 */
public final class SecretHasher {

    private SecretHasher() {
    }

    public static String hash(String text) {
        return Md5Utils.md5(text);
    }
}
