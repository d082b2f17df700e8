/*
 * Abstract callbacks reporting a string, a pass/fail result with message, and a resulting Bitmap.
 */
package cn.zenrevik.event;

import android.graphics.Bitmap;

import cn.zenrevik.observer.Observer;

public interface BitmapListener extends Observer {
    void onString(String data);
    void onResult(boolean success, String msg);
    void onBitmap(boolean success, Bitmap bitmap);

}
