/*
 * Entering a live room only reports the login status once, through LogReporter.
 */
package cn.zenrevik.mod.init;

/**
 * 进入直播间时的初始化：上报一次当前登录状态（同看视频直播时的 LogReporter.reportLoginStatus）
 */
public final class LiveInitializer {

    private LiveInitializer() {
    }

    public static void initialize() {
        LogReporter.reportLoginStatus();
    }
}
