/*
 * Callback with a single no-argument action hook.
 */
package cn.zenrevik.ui.audiolive.widget;

public interface ActionCallback {

    public void onAction();

}
