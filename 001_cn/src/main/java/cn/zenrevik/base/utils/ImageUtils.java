/*
 * Loads an image URL into a SimpleDraweeView through ImageLoader.
 */
package cn.zenrevik.base.utils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片显示，由ImageLoader加载
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static void load(SimpleDraweeView view, String url) {
        ImageLoader.load(view, url);
    }
}
