/*
 * Holds shared constants and the ResultStatus values that the response handlers in this package
 * report.
 */
package cn.zenrevik.mod.singer.api;

public class HallConfig {
    public static final long TIMEOUT_MILLIS = 8000;
    public static final String LIST_KEY = "HALL_LIST";
    public static final String CACHE_KEY = "HALL_CACHE";
    public static enum ResultStatus {SUCCESS, FAILED, CANCLE, NONE};
}
