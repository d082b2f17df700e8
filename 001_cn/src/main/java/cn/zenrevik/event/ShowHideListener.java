/*
 * Two abstract callbacks, onShow and onHide, which implementers must both supply.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

public interface ShowHideListener extends Observer {
    void onShow();
    void onHide();
}
