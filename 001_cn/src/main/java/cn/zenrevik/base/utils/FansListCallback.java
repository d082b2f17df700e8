/*
 * Decides whether text from a local song tag can be shown, or should be treated as garbled.
 */
package cn.zenrevik.base.utils;

/**
 * 本地歌曲标签文字的检查
 */
public final class FansListCallback {

    private FansListCallback() {
    }

    /**
     * 不能显示的文字：含解码失败或控制字符，或全是问号
     */
    public static boolean isIllegal(String text) {
        if (text == null) {
            return true;
        }
        if (CharsetUtils.hasInvalidChars(text)) {
            return true;
        }
        // Text that is empty or only whitespace after trimming is also illegal.
        String t = text.trim();
        if (t.length() == 0) {
            return true;
        }
        // Illegal only if every character is '?': "???" is illegal, "?a" is not.
        for (int i = 0; i < t.length(); i++) {
            if (t.charAt(i) != '?') {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidName(String name) {
        return !isIllegal(name);
    }
}
