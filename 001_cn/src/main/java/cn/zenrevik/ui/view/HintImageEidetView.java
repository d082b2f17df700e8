package cn.zenrevik.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field whose hint carries an image (a compound drawable); the image is shown only while
 * the field is empty, like the hint text.
 */
public class HintImageEidetView extends EditText {

    public HintImageEidetView(Context context) {
        this(context, null);
    }

    public HintImageEidetView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        boolean empty = text == null || text.length() == 0;
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable d : drawables) {
            if (d != null) {
                d.setAlpha(empty ? 255 : 0);
            }
        }
    }
}
