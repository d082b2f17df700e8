package cn.zenrevik.ui.show.applysinger.bank.adapter;

import android.content.Context;
import android.graphics.Color;

/**
 * The items of a WheelView: an array shown as text, with the text size (sp) and colour of the
 * wheel.
 */
public class WheelArrayAdapter<T> {

    private static final int DEFAULT_TEXT_SIZE = 18;

    private final Context context;
    private final T[] items;
    private int textSize = DEFAULT_TEXT_SIZE;
    private int textColor = Color.BLACK;

    public WheelArrayAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * The text of the item, or null outside the array.
     */
    public CharSequence getItemText(int index) {
        if (items == null || index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
