package cn.zenrevik.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Room layout that notices the soft keyboard: when its height drops by more than a quarter it
 * reports the keyboard shown, when it grows back by as much, hidden.
 */
public class ResizeLayout extends RelativeLayout {

    public interface OnResizeListener {
        void OnResize(boolean shown);
    }

    private OnResizeListener resizeListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener == null || oldh == 0 || w != oldw) {
            return;
        }
        int threshold = Math.max(h, oldh) / 4;
        if (oldh - h > threshold) {
            resizeListener.OnResize(true);
        } else if (h - oldh > threshold) {
            resizeListener.OnResize(false);
        }
    }
}
