/*
 * Both methods call CipherUtils.xor, so encrypting and then decrypting with the same key restores
 * the input. A null data array gives null.
 */
package cn.zenrevik.base.utils.crypto;

import cn.zenrevik.base.utils.codec.CipherUtils;

/**
 * 与密钥循环异或，加密与解密是同一运算；密钥为空时原样返回副本
 */
public final class KeyCipher {

    private KeyCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return CipherUtils.xor(data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return CipherUtils.xor(data, key);
    }
}
