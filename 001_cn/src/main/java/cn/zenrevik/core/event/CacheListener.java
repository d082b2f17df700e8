/*
 * Adapts the three UserPicEvent callbacks to cache-result callbacks. A bitmap result fans out to
 * four methods, a path goes to onStringFlagEvent, and a URL goes to onStringEvent. Every method
 * here has a default, so implementers override only the ones they use.
 */
package cn.zenrevik.core.event;

import android.graphics.Bitmap;

/**
 * 缓存读取结果。EmptyCacheListener的实例注册在OBSERVER_USERPIC上，
 * 所以头像选择结果（UserPicEvent）转给这里的回调和各界面用的头像回调。
 */
public interface CacheListener extends UserPicEvent {
    default void onBitmapEvent(boolean success, Bitmap data) {
    }

    default void onStringEvent(String data) {
    }

    default void onStringFlagEvent(boolean success, String data) {
    }

    /** 选好或裁剪好的头像 */
    default void onUserPicReady(boolean success, Bitmap bitmap) {
    }

    default void onUserPicChosen(boolean success, Bitmap bitmap) {
    }

    default void onUserPicSelected(boolean success, Bitmap bitmap) {
    }

    @Override
    default void setUserPicBitmap(boolean success, Bitmap b) {
        // The four calls run in this order with the same arguments. A listener that overrides
        // several of them handles one result more than once.
        onBitmapEvent(success, b);
        onUserPicReady(success, b);
        onUserPicChosen(success, b);
        onUserPicSelected(success, b);
    }

    @Override
    default void setUserPicPath(boolean success, String path) {
        onStringFlagEvent(success, path);
    }

    @Override
    default void setUserPic(String imgUrl) {
        onStringEvent(imgUrl);
    }
}
