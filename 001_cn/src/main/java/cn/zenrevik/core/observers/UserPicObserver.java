/*
 * No-op callbacks for the portrait upload flow: a ready flag with bitmap, a failure message, and a
 * finish flag with raw JSON.
 */
package cn.zenrevik.core.observers;

import android.graphics.Bitmap;
import cn.zenrevik.core.event.UserPicEvent;

/**
 * 头像上传结果（OBSERVER_USERPIC）
 */
public interface UserPicObserver extends UserPicEvent {
    default void onPortraitReady(boolean isProtraitOK, Bitmap pic) {
    }

    default void onUploadFailed(String err) {
    }

    default void onUploadFinished(boolean bSuccess, String json) {
    }
}
