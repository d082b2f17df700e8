package cn.zenrevik.ui.show.web;

/**
 * Told by the page's script (start_load_dialog / cancel_load_dialog) to show or hide the loading
 * view of the page that hosts it.
 */
public interface LoadDialogObserver {

    void showLoading();

    void hideLoading();
}
