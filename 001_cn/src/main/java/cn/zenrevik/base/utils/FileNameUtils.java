package cn.zenrevik.base.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * File name validation utils
 * <p/>
 * 包含各种实用的工具方法
 */
public class FileNameUtils {
    /**
     * Characters that are not allowed in a file name (includes the full-width tilde)
     */
    public static final String ILLEGAL_CHARS = "~$\\/:,;*?|～&";

    /**
     * <p>
     * Returns a new String of the byte array according to its hexadecimal values. Each byte is represented by 2 chars and is followed by
     * the delimiter.
     * </p>
     *
     * @param bytes the byte array
     * @param delimiter the string appended after each byte
     * @return a string of hexadecimal characters (two for each byte)
     */
    public static String bytesToHex(byte[] bytes, String delimiter) {
        // Each byte becomes two hex digits plus the delimiter. For example {0x0A, (byte) 0xFF}
        // with " " gives "0A FF". An empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns a negative byte into 0..255. Without it, (byte) 0xFF would print as
            // "ffffffff".
            int unsignedByte = b & 0xff;
            String paddedHex = Integer.toHexString(unsignedByte);
            // toHexString drops leading zeros, so 0x0A gives "a" and must be padded to "0a".
            if (paddedHex.length() == 1) {
                paddedHex = '0' + paddedHex;
            }
            sb.append(paddedHex).append(delimiter);
        }
        // trim only strips the final delimiter when it is whitespace. toUpperCase also changes any
        // letters in the delimiter.
        return sb.toString().toUpperCase().trim();
    }

    /**
     * <p>
     * Returns a new String of the byte array according to its hexadecimal values. Each byte is represented by 2 chars and is separated by a
     * space.
     * </p>
     *
     * @param bytes the byte array
     * @return a string of hexadecimal characters (two for each byte)
     */
    public static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, " ");
    }

    /**
     * <p>
     * Returns a new String of the char sequence according to its hexadecimal values. Each char is split into its high and low byte, each
     * represented by 2 chars and followed by the delimiter.
     * </p>
     *
     * @param characters the char sequence
     * @param delimiter the string appended after each byte
     * @return a string of hexadecimal characters (two for each byte)
     */
    public static String charsToHex(CharSequence characters, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = characters.length(); i < size; i++) {
            // The high byte goes first, so 'A' (0x0041) gives "00 41". Each UTF-16 unit is handled
            // alone, so a surrogate pair gives four bytes.
            String paddedHex = Integer.toHexString(characters.charAt(i) >>> 8 & 0xff);
            if (paddedHex.length() == 1) {
                paddedHex = '0' + paddedHex;
            }
            sb.append(paddedHex).append(delimiter);

            paddedHex = Integer.toHexString(characters.charAt(i) & 0xff);
            if (paddedHex.length() == 1) {
                paddedHex = '0' + paddedHex;
            }
            sb.append(paddedHex).append(delimiter);
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * <p>
     * Returns a new String of the char sequence according to its hexadecimal values. Each char is split into its high and low byte, each
     * represented by 2 chars and separated by a space.
     * </p>
     *
     * @param characters the char sequence
     * @return a string of hexadecimal characters (two for each byte)
     */
    public static String charsToHex(CharSequence characters) {
        return charsToHex(characters, " ");
    }


    /**
     * Check if the whole string contains only invalid file name characters as shown in the illegal characters string
     *
     * @param name Source file name string
     * @return true if the string contains only the invalid characters, otherwise false will be returned
     */
    public static boolean containsOnlyIllegalChars(CharSequence name) {
        boolean result = false;
        // A null or empty name gives false.
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0, size = name.length(); i < size; i++) {
                if (ILLEGAL_CHARS.indexOf(name.charAt(i)) != -1) {
                    result = true;
                } else {
                    // One legal character is enough to make the result false, so scanning can
                    // stop.
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 判断是否相互兼容
     *
     * @param str     字符串
     * @param charset 编码格式
     * @return 是否符合指定编码
     * @throws UnsupportedEncodingException
     */
    public static boolean isCharsetValid(String str, String charset) throws UnsupportedEncodingException {
        String decoded;
        try {
            // Characters the charset cannot encode come back as replacements, so the comparison
            // below fails. A null str or charset is caught here and gives false. An unknown
            // charset name throws to the caller.
            decoded = new String(str.getBytes(charset), charset);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        return decoded.equals(str);
    }

    /**
     * 修复乱码字符串， 能以GBK正确往返的字符串原样返回
     * @param str  字符串
     * @return 修复后的字符串
     */
    public static String repairEncoding(String str) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(str)) {
            try {

                // Step 1: If str is a valid GBK string, return it back as-is
                if (isCharsetValid(str, "GBK")) {
                    return str;
                }

                // Step 2: Reinterpret the ISO-8859-1 bytes as GBK
                String gbkText = new String(str.getBytes("ISO-8859-1"), "GBK");

                // Step 3: If gbkText contains only invalid file name characters, it
                // maybe a UTF-8 encoded string.
                if (containsOnlyIllegalChars(gbkText)) {
                    // Step 4: Reinterpret the ISO-8859-1 bytes as UTF-8
                    return new String(str.getBytes("ISO-8859-1"), "UTF-8");
                } else {
                    // Reached when the GBK reading has at least one ordinary character.
                    return gbkText;
                }
            } catch (UnsupportedEncodingException e) {
                // If an encoding is missing, execution falls through and the original string is
                // returned.
                e.printStackTrace();
            }
        }

        return str;
    }
}
