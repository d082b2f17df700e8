/*
 * Base popup listener: both click handlers decline by returning false, and dismissing closes the
 * popup, then opens the pay detail page with argument 2.
 */
package cn.zenrevik.ui.chat.listener;

import android.widget.PopupWindow;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.utils.FragmentNavigator;

public abstract class DefaultPopupListener implements PopupListener {

    @Override
    public boolean onGifClick(GifInfo info, int what) {
        return false;
    }

    @Override
    public boolean onGiftClick(Gift gift, int what) {
        return false;
    }

    @Override
    public void onPopupDismiss(PopupWindow popupWindow) {
        popupWindow.dismiss();
        FragmentNavigator.openPayDetail(2);
    }
}
