package cn.zenrevik.ui.chat.listener;

/**
 * Callbacks for a view to refresh itself and to report visibility changes.
 */
public interface ViewListener {

    public void onRefresh();

    public void onVisibilityChanged(int visibility);
}
