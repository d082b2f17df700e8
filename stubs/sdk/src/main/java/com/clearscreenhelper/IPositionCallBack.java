/* Replacement for the clearscreenhelper library (small outside library): how far a clear-screen
 * root view has dragged the bound views (see README). */
package com.clearscreenhelper;

public interface IPositionCallBack {
    void onPositionChange(int offsetX, int offsetY);
}
