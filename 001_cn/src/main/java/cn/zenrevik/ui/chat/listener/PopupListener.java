/*
 * Callbacks for gif and gift clicks in a popup, each returning a boolean, and for the popup's
 * dismissal.
 */
package cn.zenrevik.ui.chat.listener;

import android.widget.PopupWindow;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.ui.chat.gift.Gift;

public interface PopupListener {

    public boolean onGifClick(GifInfo gifInfo,int what);
    
    public boolean onGiftClick(Gift gift,int what);
    
    public void onPopupDismiss(PopupWindow popupWindow);

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default boolean onGifSelected(GifInfo info, int position) {
        // Returns false unless overridden and calls nothing else.
        return false;
    }
}
