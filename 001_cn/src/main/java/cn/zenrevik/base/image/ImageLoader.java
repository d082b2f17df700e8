/*
 * Adds nothing to ImageManager; it only passes the context through.
 */
package cn.zenrevik.base.image;

import android.content.Context;

/**
 * 页面用的图片加载器，行为见 ImageManager
 */
public class ImageLoader extends ImageManager {

    public ImageLoader(Context context) {
        super(context);
    }
}
