/*
 * Holds one user's id, name and type as a clickable span, and builds the SpannableString that
 * carries it over its whole length. updateDrawState picks the colour from an explicit colour
 * first, then from orientation and the highlighted and plain flags. onClick forwards to the
 * listener unless the type is "0". The three build methods differ only in how the display name is
 * chosen.
 */
package cn.zenrevik.ui.room.widget;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;

public class UserNameSpan extends ClickableSpan {

    public interface SpanClickListener {
        public void onSpanClick(UserNameSpan span);
    }

    public long uid;
    public String name;
    /**
     * A type of "0" replaces the name with "神秘人" in every build method and suppresses clicks. The
     * listener constructor sets "1".
     */
    public String type;
    boolean selected;
    private boolean highlighted;
    private int color;
    SpanClickListener listener;
    /**
     * Stored through setRange for callers; the span itself does not read them.
     */
    int start, end;
    private boolean plain;
    public String tag;

    /**
     * Colour constants for updateDrawState. The selected flag is stored but not read there.
     */
    int selectedColor = Color.parseColor("#cccccc");
    int highlightColor = Color.parseColor("#f9f068");
    int normalColor = Color.parseColor("#757575");

    public UserNameSpan() {

    }

    public UserNameSpan(long uid, String name, SpanClickListener listener) {
        this.listener = listener;
        this.name = name;
        this.uid = uid;
        type = "1";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Overrides without calling super, so ClickableSpan's default link colour and underline are
     * not applied. A non-zero color wins and leaves the underline as the paint has it. In
     * landscape, highlighted gives #cccccc and otherwise #f9f068. In portrait a plain span keeps
     * the paint's colour and others get #757575.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != 0) {
            ds.setColor(color);
        } else if (ScreenUtils.isLandscape()) {
            if (highlighted) {
                ds.setColor(selectedColor);
            } else {
                ds.setColor(highlightColor);
            }
            ds.setUnderlineText(false);
        } else {
            if (!plain) {
                ds.setColor(normalColor);
            }
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null && !"0".equals(type)) {
            listener.onSpanClick(this);
        }
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setData(long uid, String name, String type) {
        this.uid = uid;
        this.name = name;
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * An empty uid gives 0; a non-numeric one throws NumberFormatException from Long.valueOf.
     */
    public void setDataFromText(String uid, String name, String type) {
        if (!StringUtils.isNotEmpty(uid)) {
            this.uid = 0;
        } else {
            this.uid = Long.valueOf(uid);
        }
        this.name = name;
        this.type = type;
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The name falls back to the uid when it is empty and uid isn't 0, then type "0" overrides it
     * with "神秘人". A last fallback of a single space keeps the text non-empty, so the span is
     * always attached.
     */
    public SpannableString buildText() {
        SpannableString text;
        String showName = name;
        if (!StringUtils.isNotEmpty(showName)) {
            if (uid != 0) {
                showName = String.valueOf(uid);
            }
        }
        if ("0".equals(type)) {
            showName = "神秘人";
        }

        if (!StringUtils.isNotEmpty(showName)) {
            showName = " ";
        }
        text = new SpannableString(showName);
        int end = text.length();
        if (end > 0) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            text.setSpan(this, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * The prefix is prepended inside the span, so it is clickable too. A null name counts as empty
     * only when a prefix is given.
     */
    public SpannableString buildTextWithPrefix(String prefix) {
        SpannableString text;
        String showName = name;
        if (StringUtils.isNotEmpty(prefix)) {
            showName = prefix.concat(showName != null ? showName : "");
        }
        if ("0".equals(type)) {
            showName = "神秘人";
        }
        text = new SpannableString(showName);
        int end = text.length();
        if (end > 0) {
            text.setSpan(this, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Uses the name as it is, with no uid or blank fallback; only type "0" replaces it.
     */
    public SpannableString buildPlainText() {
        SpannableString text;
        String showName = name;
        if ("0".equals(type)) {
            showName = "神秘人";
        }
        text = new SpannableString(showName);
        int end = text.length();
        if (end > 0) {
            text.setSpan(this, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public void setPlain(boolean plain) {
        this.plain = plain;
    }

}
