/*
 * Logs a capturer's camera events and keeps two volatile values another thread can poll: the last
 * error and whether a frame has arrived. onCameraOpening clears both, so they describe only the
 * latest open attempt.
 */
package org.raltelix;

import cn.zenrevik.base.log.Logger;

/**
 * Receives the camera events of a VideoCapturerAndroid and logs them; the last error stays
 * readable for the recorder.
 */
public class VideoCaptureEventHandler {
    private static final String TAG = "VideoCaptureEventHandler";
    /**
     * Written on the capturer's camera thread and read from others, hence volatile.
     */
    private volatile String lastError = null;
    private volatile boolean firstFrameArrived = false;

    public void onCameraOpening(int cameraId) {
        Logger.info(TAG, "onCameraOpening " + cameraId);
        lastError = null;
        firstFrameArrived = false;
    }

    public void onFirstFrameAvailable() {
        Logger.info(TAG, "onFirstFrameAvailable");
        firstFrameArrived = true;
    }

    public void onCameraError(String error) {
        Logger.error(TAG, "onCameraError " + error);
        lastError = error;
    }

    public void onCameraClosed() {
        Logger.info(TAG, "onCameraClosed");
    }

    public String getLastError() {
        return lastError;
    }

    public boolean isFirstFrameArrived() {
        return firstFrameArrived;
    }
}
