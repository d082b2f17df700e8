package cn.zenrevik.ui.chat.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;

/**
 * Bitmaps of the "light" effects (the feathers that float up when a viewer lights the room),
 * decoded once per resource and kept until init clears them for a new room.
 */
public class LightBitmapLoader {

    private static final int DEFAULT_SIZE = 60;

    private static final SparseArray<Bitmap> CACHE = new SparseArray<>();

    /** Clears what an earlier room loaded. */
    public static synchronized void init() {
        CACHE.clear();
    }

    /** Decodes the two light pictures ahead of their first use. */
    public static void preload() {
        App app = App.getInstance();
        if (app != null) {
            load(app, R.drawable.a_60);
            load(app, R.drawable.a_91);
        }
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return load(context, resId);
    }

    /**
     * The bitmap of a picture resource; a drawable that is not a bitmap (a shape) is drawn into
     * one. Null when the resource cannot be read.
     */
    public static synchronized Bitmap load(Context context, int resId) {
        Bitmap bitmap = CACHE.get(resId);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable != null) {
                    int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
                    int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, w, h);
                    drawable.draw(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        if (bitmap != null) {
            CACHE.put(resId, bitmap);
        }
        return bitmap;
    }
}
