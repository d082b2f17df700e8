/*
 * Orders names with a Chinese-locale Collator and puts nulls after all non-null names, so two
 * nulls are equal.
 */
package cn.zenrevik.base.utils;

import java.text.Collator;
import java.util.Locale;

/**
 * 名称排序：按中文拼音顺序比较，null排在最后
 */
public final class CompareUtils {

    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    private CompareUtils() {
    }

    public static int compare(String lhs, String rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : 1;
        }
        if (rhs == null) {
            return -1;
        }
        // A Collator instance is not thread-safe, so every caller locks the one shared instance.
        synchronized (COLLATOR) {
            return COLLATOR.compare(lhs, rhs);
        }
    }
}
