package cn.zenrevik.ui.chat.listener;

/**
 * Callbacks of the gift count dialogs: the custom-count entry was chosen, or a count was chosen.
 */
public interface ViewListener {

    public void onCustomCount();

    public void onCountSelected(int count);
}
