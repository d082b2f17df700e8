/* Replacement for the clearscreenhelper library (small outside library): a root view that follows
 * the user's swipes. It reports the drag offset to the position callback and the outcomes (menu in
 * or out, cleared, recovered) to the clear event (see README). */
package com.clearscreenhelper;

public interface IClearRootView {
    void setIPositionCallBack(IPositionCallBack callBack);

    void setIClearEvent(IClearEvent event);
}
