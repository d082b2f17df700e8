package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.ui.chat.gift.Gift;

public interface GiftListener extends Observer {
    /**
     * Receives the same ui.chat.gift Gift type that LiveRoomListener.onGiftList gets as an array.
     */
    void onGiftSelected(Gift gift);


    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onBigGiftReady(Gift gift) {
        onGiftSelected(gift);
    }
}
