/*
 * Options read by ImageManager when loading a picture. Several switches exist as two public fields
 * (circle/circleCrop, resize/resizeEnabled, cacheEnabled/cacheInMemory), and the package accessors
 * treat either field as on. The requested size and cacheKey are computed from the fields at call
 * time, so changing a field later changes the key.
 */
package cn.zenrevik.base.image;

import android.widget.ImageView;

/**
 * 图片显示选项：加载中与加载失败时显示的默认图（资源 id，0 表示不显示），以及解码尺寸、裁圆、缩放方式等。
 * 尺寸单位为像素，0 表示不限
 */
public class DisplayOptions {

    private final int defaultImage;

    /** 解码的目标尺寸（按 2 的幂缩小采样，不小于该尺寸） */
    public int width;
    public int height;
    public int targetWidth;
    public int targetHeight;
    /** 解码尺寸上限 */
    public int maxWidth;
    public int maxHeight;
    /** 为 true 时按目标尺寸缩放到正好该尺寸 */
    public boolean resize;
    public boolean resizeEnabled;
    /** 裁成圆形 */
    public boolean circle;
    public boolean circleCrop;
    /** 圆角（半径为短边的八分之一） */
    public boolean rounded;
    /** 显示时设置到控件上，null 表示不改 */
    public ImageView.ScaleType scaleType;
    /** 解码结果放入内存缓存 */
    public boolean cacheEnabled;
    public boolean cacheInMemory;

    private DisplayOptions(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public int getDefaultImage() {
        return defaultImage;
    }

    /**
     * targetWidth wins over width, and a positive maxWidth caps the result or fills in when no
     * width is set. Examples: width 300 with max 200 gives 200; width 0 with max 200 gives 200;
     * width 150 with max 200 gives 150; all zero gives 0, meaning no size.
     */
    int requestWidth() {
        int w = targetWidth > 0 ? targetWidth : width;
        return maxWidth > 0 && (w <= 0 || w > maxWidth) ? maxWidth : w;
    }

    /**
     * Same rule as requestWidth, applied to the height fields.
     */
    int requestHeight() {
        int h = targetHeight > 0 ? targetHeight : height;
        return maxHeight > 0 && (h <= 0 || h > maxHeight) ? maxHeight : h;
    }

    boolean isCircle() {
        return circle || circleCrop;
    }

    boolean isResize() {
        return resize || resizeEnabled;
    }

    boolean isCached() {
        return cacheEnabled || cacheInMemory;
    }

    /**
     * 内存缓存的键：同一地址不同的解码方式分开缓存
     */
    String cacheKey(String url) {
        // Example: url "a.jpg" at 200x150 with circle and resize gives "a.jpg#200x150cs".
        // scaleType and the default image are not part of the key.
        return url + "#" + requestWidth() + "x" + requestHeight() + (isCircle() ? "c" : "") + (rounded ? "r" : "")
                + (isResize() ? "s" : "");
    }

    /**
     * Every factory below returns a new instance with all other fields at their defaults, so
     * caching stays off until a cache flag is set.
     */
    public static DisplayOptions create(int defaultImage) {
        return new DisplayOptions(defaultImage);
    }

    public static DisplayOptions createDefault(int defaultImage) {
        return create(defaultImage);
    }

    public static DisplayOptions createWithDefault(int defaultImage) {
        return create(defaultImage);
    }

    public static DisplayOptions createWithPlaceholder(int defaultImage) {
        return create(defaultImage);
    }

    public static DisplayOptions forResource(int defaultImage) {
        return create(defaultImage);
    }

    public static DisplayOptions fromResource(int defaultImage) {
        return create(defaultImage);
    }

    public static DisplayOptions withDefaultImage(int defaultImage) {
        return create(defaultImage);
    }
}
