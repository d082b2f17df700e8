/* Stand-in for the Weibo SDK: an image in a Weibo message (see README). */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = BaseMediaObject.toPng(bitmap);
    }
}
