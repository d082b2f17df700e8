/*
 * Decodes local image files into Bitmaps, either at full size or subsampled by a power of two.
 * Both paths return null for a missing path or when decoding runs out of memory. sampleSize is
 * also used by ImageManager for network bytes.
 */
package cn.zenrevik.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 从本地文件解码图片
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * 文件不存在或无法解码时返回 null
     */
    public static Bitmap load(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 按 2 的幂缩小采样，使宽高都不小于 reqWidth、reqHeight 的前提下尽量小
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Doubles the sample while halving again still meets both requested sizes. Example: 4000x3000
     * with a 1000x700 request tries 2 (2000x1500 fits), 4 (1000x750 fits) and 8 (500 is too
     * narrow), so it returns 4. A non-positive request or an unreadable size gives 1.
     */
    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
