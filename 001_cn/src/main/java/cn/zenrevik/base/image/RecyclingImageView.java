/*
 * Adds one behaviour to ImageView: when the view is detached from its window,
 * ImageManager.cancelDisplay cancels whatever was still being displayed into it.
 */
package cn.zenrevik.base.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表里复用的图片控件：离开窗口时取消还没完成的加载，免得结果落到已被复用的格子上
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 重新显示时由适配器再次加载
        ImageManager.cancelDisplay(this);
    }
}
