package cn.zenrevik.ui.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable link in a line of text (the service agreement in the register page), drawn
 * underlined in the app's accent colour. The page supplies onClick.
 */
public abstract class ProtocolClickListener extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#8d77f3"));
        ds.setUnderlineText(true);
    }
}
