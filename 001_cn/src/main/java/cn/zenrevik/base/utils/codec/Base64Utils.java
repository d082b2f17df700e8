/*
 * Converts bytes to Base64 text and back. Encoding packs each 3 bytes into a 24-bit value and
 * emits four 6-bit indexes into the caller's 64-entry alphabet. A 1- or 2-byte tail is then
 * handled, with optional '=' padding. Decoding shifts 6-bit values into an accumulator and flushes
 * 3 bytes for every 4 symbols. A 2- or 3-symbol tail becomes 1 or 2 bytes.
 */
package cn.zenrevik.base.utils.codec;

/**
 * Base64 编解码（RFC 4648）
 * encode 按传入的字母表输出并补齐 '='；decode 同时接受标准字母表（+ /）与 URL 安全字母表（- _），
 * 忽略 '=' 与空白，遇到其它字符抛出 IllegalArgumentException
 */
public final class Base64Utils {

    /** 标准字母表 */
    public static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /** URL 安全字母表，可直接放进 URL 参数 */
    public static final byte[] URL_SAFE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    private static final byte PAD = '=';

    private Base64Utils() {
    }

    public static byte[] encode(byte[] source) {
        return encode(source, ALPHABET);
    }

    public static byte[] encode(byte[] source, byte[] alphabet) {
        // A null source is given length 0, so the full overload returns its empty array instead of
        // reading source.length.
        return encode(source, 0, source == null ? 0 : source.length, alphabet, true);
    }

    /**
     * 编码 source 中 [offset, offset + len) 的字节
     */
    public static byte[] encode(byte[] source, int offset, int len, byte[] alphabet, boolean pad) {
        if (source == null) {
            return new byte[0];
        }
        // Every index is masked to 6 bits, so the table must have exactly 64 entries.
        if (alphabet == null || alphabet.length != 64) {
            throw new IllegalArgumentException("alphabet must hold 64 characters");
        }
        if (offset < 0 || len < 0 || offset + len > source.length) {
            throw new IllegalArgumentException("bad range");
        }
        int full = len / 3;
        int rest = len % 3;
        // A tail of 1 or 2 bytes adds 4 symbols when padded, or rest+1 when not. For example, len
        // 5 gives full 1 and rest 2, so the output is 8 symbols padded or 7 unpadded.
        int outLen = full * 4 + (rest == 0 ? 0 : (pad ? 4 : rest + 1));
        byte[] out = new byte[outLen];
        int si = offset;
        int di = 0;
        for (int i = 0; i < full; i++) {
            // The & 0xff keeps negative bytes from sign-extending into the upper bits of the
            // 24-bit group.
            int v = ((source[si++] & 0xff) << 16) | ((source[si++] & 0xff) << 8) | (source[si++] & 0xff);
            out[di++] = alphabet[(v >>> 18) & 0x3f];
            out[di++] = alphabet[(v >>> 12) & 0x3f];
            out[di++] = alphabet[(v >>> 6) & 0x3f];
            out[di++] = alphabet[v & 0x3f];
        }
        if (rest == 1) {
            // One leftover byte fills the top 8 of the 24 bits, so only the first two symbols
            // carry data.
            int v = (source[si] & 0xff) << 16;
            out[di++] = alphabet[(v >>> 18) & 0x3f];
            out[di++] = alphabet[(v >>> 12) & 0x3f];
            if (pad) {
                out[di++] = PAD;
                out[di++] = PAD;
            }
        } else if (rest == 2) {
            int v = ((source[si] & 0xff) << 16) | ((source[si + 1] & 0xff) << 8);
            out[di++] = alphabet[(v >>> 18) & 0x3f];
            out[di++] = alphabet[(v >>> 12) & 0x3f];
            out[di++] = alphabet[(v >>> 6) & 0x3f];
            if (pad) {
                out[di++] = PAD;
            }
        }
        return out;
    }

    public static String encodeToString(byte[] source) {
        return new String(encode(source, ALPHABET));
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return decode(text.getBytes());
    }

    public static byte[] decode(byte[] text) {
        if (text == null) {
            return null;
        }
        // The buffer holds the upper bound of 3 bytes per 4 characters plus slack. Skipped
        // characters only make the result shorter, and it is trimmed to di at the end.
        byte[] buf = new byte[text.length * 3 / 4 + 3];
        int bits = 0;
        int count = 0;
        int di = 0;
        boolean padSeen = false;
        for (byte c : text) {
            if (c == PAD) {
                padSeen = true;
                continue;
            }
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            int v = valueOf(c);
            // Once any '=' has been seen, a further alphabet character is rejected, so padding may
            // only trail. Whitespace after the padding is still skipped.
            if (v < 0 || padSeen) {
                throw new IllegalArgumentException("illegal base64 character: " + (char) c);
            }
            bits = (bits << 6) | v;
            count++;
            if (count == 4) {
                buf[di++] = (byte) (bits >> 16);
                buf[di++] = (byte) (bits >> 8);
                buf[di++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        // One leftover symbol carries only 6 bits, which is less than a byte, so it cannot be
        // decoded.
        if (count == 1) {
            throw new IllegalArgumentException("truncated base64 input");
        } else if (count == 2) {
            // Two symbols give 12 bits. The top 8 form one byte and the low 4 spare bits are
            // dropped.
            buf[di++] = (byte) (bits >> 4);
        } else if (count == 3) {
            // Three symbols give 18 bits. Shifts of 10 and 2 extract two bytes and drop the 2
            // spare bits.
            buf[di++] = (byte) (bits >> 10);
            buf[di++] = (byte) (bits >> 2);
        }
        byte[] out = new byte[di];
        System.arraycopy(buf, 0, out, 0, di);
        return out;
    }

    /**
     * Both alphabets are accepted at once: '+' or '-' map to 62, and '/' or '_' map to 63.
     * Anything else gives -1, which decode rejects.
     */
    private static int valueOf(byte c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        }
        if (c == '+' || c == '-') {
            return 62;
        }
        if (c == '/' || c == '_') {
            return 63;
        }
        return -1;
    }
}
