package cn.zenrevik.ui.chat.listener;

import android.widget.PopupWindow;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.ui.chat.gift.Gift;

/**
 * Callbacks for gif clicks, gift clicks and popup dismissal in chat.
 */
public interface PopupListener {

    public boolean onGifClick(GifInfo gifInfo,int what);
    
    public boolean onGiftClick(Gift gift,int what);
    
    public void onPopupDismiss(PopupWindow popupWindow);
}
