/*
 * Wraps a mutable millisecond timestamp. It can be built from the clock, a number or text, then
 * formatted, shifted by addDuration, or compared through diff. diff measures differences by local
 * calendar boundaries rather than raw elapsed time. Text parsing tries plain numbers first, then a
 * fixed list of date patterns.
 */
package cn.zenrevik.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 一个时间点（毫秒），可以格式化、加减、按本地日历求间隔
 */
public class TimeFormatter {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Longest pattern first. Parsing reads only a prefix, so a shorter pattern tried earlier would
     * accept a full timestamp and silently drop its time part.
     */
    private static final String[] PARSE_PATTERNS = {DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMdd"};

    private long time;

    /**
     * 当前时间
     */
    public TimeFormatter() {
        this.time = System.currentTimeMillis();
    }

    public TimeFormatter(long millis) {
        this.time = millis;
    }

    /**
     * 由文字得到时间：八位数字按年月日（如getCurrentDate的20261216），其他纯数字按毫秒，否则按日期格式解析；空串或解析失败时为0
     */
    public TimeFormatter(String text) {
        this.time = parse(text);
    }

    public long getTime() {
        return time;
    }

    public String format() {
        return format(DEFAULT_PATTERN);
    }

    public String format(String pattern) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between calls or
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 加上count个unitSeconds秒
     */
    public TimeFormatter addDuration(long unitSeconds, long count) {
        // Example: addDuration(86400, 2) adds 172800000 ms; a negative count moves the time
        // backward.
        time += unitSeconds * count * 1000L;
        return this;
    }

    /**
     * 从date到本时间经过了多少个unitSeconds（按本地日历边界计）
     */
    public long diffDays(Date date, long unitSeconds) {
        return diff(this, new TimeFormatter(date.getTime()), unitSeconds);
    }

    // ---- static

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 今天的日期，形如20261216
     */
    public static long getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; year*10000 + month*100 + day packs the date
        // into eight digits.
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * a比b晚多少个unitSeconds。按本地时间对齐到单位边界后相减，
     * 例如单位为一天时，昨天23点到今天1点算1。
     */
    public static long diff(TimeFormatter a, TimeFormatter b, long unitSeconds) {
        long unit = unitSeconds * 1000L;
        if (unit <= 0) {
            // A unit of zero or less returns the raw millisecond difference instead.
            return a.time - b.time;
        }
        long aLocal = a.time + TimeZone.getDefault().getOffset(a.time);
        long bLocal = b.time + TimeZone.getDefault().getOffset(b.time);
        // floorDiv keeps times before the epoch in the right bucket. Example with zero offset and
        // a unit of 1000 ms: 2500 and 1999 give 2 - 1 = 1, though they are only 501 ms apart.
        return Math.floorDiv(aLocal, unit) - Math.floorDiv(bLocal, unit);
    }

    private static long parse(String text) {
        if (text == null) {
            return 0;
        }
        text = text.trim();
        if (text.length() == 0) {
            return 0;
        }
        // Eight-character numbers skip this branch and go to the date patterns. Too many digits
        // make parseLong throw, giving 0.
        if (StringUtils.isNumber(text) && text.length() != 8) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over.
                sdf.setLenient(false);
                return sdf.parse(text).getTime();
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return 0;
    }
}
