/*
 * Turns a Bitmap into text by compressing it to JPEG at quality 90 and Base64-encoding the bytes
 * with Base64Utils.ALPHABET. A null bitmap gives null at each step.
 */
package cn.zenrevik.base.image;

import android.graphics.Bitmap;

import cn.zenrevik.base.utils.codec.Base64Utils;

import java.io.ByteArrayOutputStream;

/**
 * 图片转文本：JPEG（质量 90）压缩后取标准 Base64
 */
public final class BitmapUtils {

    private static final int QUALITY = 90;

    private BitmapUtils() {
    }

    public static byte[] toJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return out.toByteArray();
    }

    /**
     * bitmap 为 null 时返回 null
     */
    public static String toBase64(Bitmap bitmap) {
        byte[] jpeg = toJpeg(bitmap);
        return jpeg == null ? null : new String(Base64Utils.encode(jpeg, Base64Utils.ALPHABET));
    }

    /**
     * Alias of toBase64, with the same null handling.
     */
    public static String bitmapToString(Bitmap bitmap) {
        return toBase64(bitmap);
    }
}
