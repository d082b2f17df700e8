/* Replacement for the clearscreenhelper library (small outside library): what a clear-screen root
 * view reports (see README). */
package com.clearscreenhelper;

public interface IClearEvent {
    /** The room menu slid in. */
    void onRoomMenuIn();

    /** The room menu slid out. */
    void onRoomMenuOut();

    /** The bound views were slid off screen. */
    void onClearEnd();

    /** The bound views came back. */
    void onRecovery();
}
