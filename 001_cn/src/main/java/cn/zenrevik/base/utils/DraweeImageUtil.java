/*
 * Hands image loading for a SimpleDraweeView over to ImageLoader, by URL or by resource id.
 */
package cn.zenrevik.base.utils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片显示，由ImageLoader加载
 */
public final class DraweeImageUtil {

    private DraweeImageUtil() {
    }

    public static void load(SimpleDraweeView view, String url) {
        ImageLoader.load(view, url);
    }

    public static void loadResource(SimpleDraweeView view, int resId) {
        ImageLoader.loadResource(view, resId);
    }
}
