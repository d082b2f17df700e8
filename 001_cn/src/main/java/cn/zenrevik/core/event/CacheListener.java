package cn.zenrevik.core.event;

import android.graphics.Bitmap;
import cn.zenrevik.observer.Observer;

/**
 * 缓存读取结果
 */
public interface CacheListener extends Observer {
    default void onBitmapEvent(boolean success, Bitmap data) {
    }

    default void onStringEvent(String data) {
    }

    default void onStringFlagEvent(boolean success, String data) {
    }
}
