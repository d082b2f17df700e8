/* Stand-in for the Umeng analytics SDK: nothing is collected or sent (see README). */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Every method has an empty body here, so setCatchUncaughtExceptions installs no crash handler,
 * unlike Umeng's agent.
 */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
    }

    public static void reportError(Context context, Throwable error) {
    }
}
