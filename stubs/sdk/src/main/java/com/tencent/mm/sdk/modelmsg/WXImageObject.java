/* Stand-in for the WeChat SDK: image media object (see README). */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;
    public String imageUrl;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            imageData = out.toByteArray();
        }
    }

    @Override
    public int type() {
        return 2;
    }

    @Override
    public boolean checkArgs() {
        // Any non-empty data, path or address passes here, while the WeChat SDK also refuses image
        // data over its size limit.
        return (imageData != null && imageData.length > 0)
                || (imagePath != null && imagePath.length() > 0)
                || (imageUrl != null && imageUrl.length() > 0);
    }
}
