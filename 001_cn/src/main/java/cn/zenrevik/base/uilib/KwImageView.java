/*
 * Plain ImageView with the two constructors used from code and from layout inflation; it adds no
 * behavior of its own.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's plain image view.
 */
public class KwImageView extends ImageView {

    public KwImageView(Context context) {
        super(context);
    }

    public KwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
