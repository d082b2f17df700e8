/*
 * Single-method callback invoked when an action occurs, without arguments.
 */
package cn.zenrevik.ui.chat.listener;

public interface ActionListener {

    public void onAction();

}
