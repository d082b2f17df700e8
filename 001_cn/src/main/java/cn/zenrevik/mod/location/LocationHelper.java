/*
 * Wraps a BaiduLocation built with the given context, passing start and stop straight through to
 * it.
 */
package cn.zenrevik.mod.location;

import android.content.Context;

/**
 * 定位：每次 start 取一次位置，结果交给 callback（见 BaiduLocation）
 */
public class LocationHelper {

    private final BaiduLocation location;

    public LocationHelper(Context context) {
        location = new BaiduLocation(context);
    }

    public void start(LocationCallback callback) {
        location.start(callback);
    }

    public void stop() {
        location.stop();
    }
}
