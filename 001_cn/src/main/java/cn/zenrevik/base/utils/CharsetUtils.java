/*
 * Checks text against a character set and looks for characters that cannot be shown; both checks
 * answer false for null text.
 */
package cn.zenrevik.base.utils;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * 字符集判断，用于修正本地歌曲标签的乱码
 */
public final class CharsetUtils {

    private CharsetUtils() {
    }

    /**
     * 文字能否完整地用charset编码
     */
    public static boolean isCharset(String str, String charset) {
        if (str == null) {
            return false;
        }
        try {
            // An unknown or unsupported charset name throws, and that is caught and reported as
            // false.
            CharsetEncoder encoder = Charset.forName(charset).newEncoder();
            return encoder.canEncode(str);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 含有替换字符（解码失败）或控制字符
     */
    public static boolean hasInvalidChars(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // U+FFFD is the character a decoder puts in place of bytes it cannot read. Tab,
            // newline and carriage return are allowed; every other ISO control character counts as
            // invalid.
            if (c == '\uFFFD' || (Character.isISOControl(c) && c != '\t' && c != '\n' && c != '\r')) {
                return true;
            }
        }
        return false;
    }
}
