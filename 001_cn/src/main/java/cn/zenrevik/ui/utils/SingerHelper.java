/*
 * Static singer helpers whose bodies return fixed values: the page and access checks report false,
 * the intent and the singer list are null, and the type is MODE_ONE.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.core.net.NetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingerHelper {

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    /**
     * Static slot shared by all callers; no method in this class assigns it.
     */
    public static Singer currentSinger;

    public static boolean canOpenSingerPage(Context context) {
        return false;
    }

    /**
     * Returns false whatever canOpenSingerPage returns, and both string arguments are ignored.
     */
    public static boolean checkSingerAccess(Context context, String first, String second) {
        if (!canOpenSingerPage(context)) {
        }
        return false;
    }

    public static Intent createSingerIntent(Context context, boolean isLiveing, Singer singer) {
        return null;
    }

    /**
     * Returns MODE_ONE for every request, including null.
     */
    public static int getSingerType(NetRequest req) {
        return MODE_ONE;
    }

    /**
     * Returns a new empty map on each call and ignores the request.
     */
    private static Map<String, String> buildSingerParams(NetRequest req) {
        return new HashMap<>();
    }

    public static ArrayList<Singer> loadSingers(NetRequest req) {
        return null;
    }

    public static void prepareSingerPage(Context context) {

    }

}
