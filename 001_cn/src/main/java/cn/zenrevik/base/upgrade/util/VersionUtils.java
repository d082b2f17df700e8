/*
 * Compares two version strings part by part and returns which one is newer. The versions are
 * trimmed and split on dots, and each part is turned into a number by number(). The first pair of
 * parts that differs decides the result. A missing part counts as 0, so "3.2" and "3.2.0" are
 * equal.
 */
package cn.zenrevik.base.upgrade.util;

/**
 * 版本号比较，如"3.2.1.0"。按点分段逐段比较数字，缺少的段当作0，段中非数字部分忽略；
 * 空版本号小于任何非空版本号。
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * @return a比b新为正数，相同为0，旧为负数
     */
    public static int compare(String a, String b) {
        boolean aEmpty = a == null || a.trim().length() == 0;
        boolean bEmpty = b == null || b.trim().length() == 0;
        if (aEmpty || bEmpty) {
            // Two empty versions are equal; an empty one is older than any non-empty one.
            return aEmpty == bEmpty ? 0 : (aEmpty ? -1 : 1);
        }
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? number(pa[i]) : 0;
            long vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        // Digits are read only up to the first non-digit, so "10beta" gives 10 and "rc1" gives 0.
        long v = 0;
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (c >= '0' && c <= '9') {
                v = v * 10 + (c - '0');
            } else {
                break;
            }
        }
        return v;
    }
}
