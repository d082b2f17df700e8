/*
 * Gives the three avatar callbacks (URL, bitmap, file path) empty defaults. CacheListener
 * overrides them to forward results.
 */
package cn.zenrevik.core.event;

import android.graphics.Bitmap;

/**
 * 头像选择结果（OBSERVER_USERPIC）
 */
public interface UserPicEvent extends UserPicListener {
    default void setUserPic(String imgUrl) {
    }

    default void setUserPicBitmap(boolean success, Bitmap b) {
    }

    default void setUserPicPath(boolean success, String path) {
    }
}
