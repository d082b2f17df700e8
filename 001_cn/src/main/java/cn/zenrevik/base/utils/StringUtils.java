/*
 * Null-tolerant string helpers for emptiness, digit and character checks, splitting and joining,
 * and URL encoding. Many public names are aliases that forward to a few core methods: encode,
 * decode, isNumeric and split. The one-argument encode and decode fix UTF-8 and return the input
 * unchanged on failure. The charset-taking overloads let an unsupported-charset exception reach
 * the caller.
 */
package cn.zenrevik.base.utils;

import android.text.InputFilter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、数字判断、URL编解码（服务端的昵称、歌名等以URL编码传输）
 */
public final class StringUtils {

    private static final String UTF8 = "UTF-8";
    /**
     * Eleven digits starting with 1.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    /**
     * Five to eleven digits with no leading zero, e.g. "12345" matches and "01234" does not.
     */
    private static final Pattern QQ_PATTERN = Pattern.compile("^[1-9]\\d{4,10}$");

    private StringUtils() {
    }

    // ---- 判空、比较

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * 两个字符串内容相同（都为null也算相同）
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    // ---- 数字

    /**
     * 非空且全部是0-9
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only ASCII 0-9 pass; signs, spaces, decimal points and full-width digits fail.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isDigits(String str) {
        return isNumeric(str);
    }

    /**
     * 整数，可以带负号
     */
    public static boolean isNumber(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // A lone "-" becomes isNumeric("") and fails; "-12" passes; "--1" fails at the second '-'.
        return str.charAt(0) == '-' ? isNumeric(str.substring(1)) : isNumeric(str);
    }

    /**
     * 可以显示的人数：非负整数
     */
    public static boolean isValid(String count) {
        return isNumeric(count);
    }

    public static boolean isValidCount(String count) {
        return isNumeric(count);
    }

    // ---- 字符规则

    /**
     * 汉字（CJK统一表意字符）
     */
    public static boolean isChinese(char c) {
        // Covers the basic CJK block and Extension A; characters outside these two ranges do not
        // count.
        return (c >= '\u4e00' && c <= '\u9fa5') || (c >= '\u3400' && c <= '\u4db5');
    }

    /**
     * 文字里含有汉字，说明是可以直接给用户看的提示
     */
    public static boolean isMatched(String msg) {
        if (isEmpty(msg)) {
            return false;
        }
        for (int i = 0; i < msg.length(); i++) {
            if (isChinese(msg.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPhoneNumber(String str) {
        // Surrounding spaces are trimmed before matching.
        return str != null && PHONE_PATTERN.matcher(str.trim()).matches();
    }

    public static boolean isQQNumber(String str) {
        return str != null && QQ_PATTERN.matcher(str.trim()).matches();
    }

    /**
     * 服务端空字段常写成"null"，统一成空串并去掉首尾空白
     */
    public static String normalize(String str) {
        // Only the exact lowercase "null" is mapped; " null " is trimmed to "null" and kept,
        // because the check runs before trim.
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str.trim();
    }

    // ---- URL编码

    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+", e.g. "a b" gives "a+b".
            return URLEncoder.encode(str, UTF8);
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String encode(String str, String enc) throws UnsupportedEncodingException {
        // Unlike the one-argument form, an unsupported charset reaches the caller.
        return str == null ? "" : URLEncoder.encode(str, enc);
    }

    public static String urlEncode(String str, String enc) throws UnsupportedEncodingException {
        return encode(str, enc);
    }

    public static String encodeUrl(String str, String enc) throws UnsupportedEncodingException {
        return encode(str, enc);
    }

    public static String escape(String str) {
        return encode(str);
    }

    /**
     * URL解码；null得到空串，格式不对时原样返回
     */
    public static String decode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Turns "+" into a space; a malformed escape such as "%zz" throws
            // IllegalArgumentException and the input comes back unchanged.
            return URLDecoder.decode(str, UTF8);
        } catch (UnsupportedEncodingException e) {
            return str;
        } catch (IllegalArgumentException e) {
            return str;
        }
    }

    public static String decode(String str, String enc) throws UnsupportedEncodingException {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, enc);
        } catch (IllegalArgumentException e) {
            return str;
        }
    }

    public static String decodeText(String str) {
        return decode(str);
    }

    public static String decodeText(String str, String enc) throws UnsupportedEncodingException {
        return decode(str, enc);
    }

    public static String decodeUrl(String str) {
        return decode(str);
    }

    public static String decodeUrl(String str, String enc) throws UnsupportedEncodingException {
        return decode(str, enc);
    }

    public static String urlDecode(String str) throws UnsupportedEncodingException {
        // Goes through the charset-taking overload, so it declares the checked exception even
        // though the charset is fixed.
        return decode(str, UTF8);
    }

    public static String decodeNickname(String str) {
        return decode(str);
    }

    public static String decodeKey(String str) {
        return decode(str);
    }

    public static String toDisplayText(String str) {
        // decode never returns null, so trim here is always safe.
        return decode(str).trim();
    }

    public static String formatText(String str) {
        return decode(str).trim();
    }

    /**
     * 列表里显示的当前歌名：解码后去掉首尾空白
     */
    public static String formatSongName(String song) {
        return decode(song).trim();
    }

    // ---- 拆分、拼接

    /**
     * 按分隔符拆分，不丢弃空段；null得到空数组
     */
    public static String[] split(String str, char separator) {
        if (str == null) {
            return new String[0];
        }
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        // Example: "a,,b," split on ',' gives ["a", "", "b", ""]; an empty string gives [""].
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == separator) {
                parts.add(str.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(str.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    public static String join(Collection<?> items, char separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = items.iterator();
        while (it.hasNext()) {
            // Elements are appended through StringBuilder.append(Object), so a null element
            // appears as "null".
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    // ---- 输入

    /**
     * 限制输入框最多输入maxLength个字符
     */
    public static void limitInputLength(TextView input, int maxLength) {
        if (input != null) {
            // Replaces every filter already on the view, not just an old length limit.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }
}
