/*
 * Callback with one method, onChanged, that takes no arguments and returns nothing.
 */
package cn.zenrevik.ui.audiolive.widget;

public interface TopicChangeListener {
    void onChanged();
}
