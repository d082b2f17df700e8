/*
 * Single abstract callback that receives one Gift. Every implementer must supply it.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.ui.chat.gift.Gift;

public interface GiftListener extends Observer {
    void onBigGiftReady(Gift gift);
}
