/*
 * Produces the Base64 JPEG text of a bitmap by delegating to BitmapUtils.toBase64.
 */
package cn.zenrevik.base.image;

import android.graphics.Bitmap;

/**
 * 上传图片的表单字段：JPEG 的 Base64 文本（同 BitmapUtils.toBase64）
 */
public final class ImageEncoder {

    private ImageEncoder() {
    }

    public static String encode(Bitmap bitmap) {
        return BitmapUtils.toBase64(bitmap);
    }
}
