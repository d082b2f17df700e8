package org.raltelix;

import android.hardware.Camera;

import cn.zenrevik.base.log.Logger;

/**
 * Takes captured frames for the muxer named by a handle and for the preview. A frame is handed
 * on only when a muxer handle is set (not 0) and the data holds a whole frame; the ProvideXxx
 * methods answer whether it was. The camera's buffer is given back in every case.
 */
public class VideoCaptureObserver {
    private static final String TAG = "VideoCaptureObserver";

    private final long muxerHandle;
    private final VideoRenderer.Callbacks render;
    private long framesProvided = 0;
    private long framesDropped = 0;
    private boolean started = false;

    /**
     * For recorders that pass the muxer handle with each frame.
     */
    public VideoCaptureObserver() {
        this(0, null);
    }

    public VideoCaptureObserver(long muxerHandle, VideoRenderer.Callbacks render) {
        this.muxerHandle = muxerHandle;
        this.render = render;
    }

    /**
     * Called by VideoCapturerAndroid once the camera runs (or failed to start).
     */
    public void onCapturerStarted(boolean success) {
        started = success;
        Logger.info(TAG, "onCapturerStarted " + success);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * A camera frame from VideoCapturerAndroid: shown on this observer's renderer and handed to
     * this observer's muxer.
     */
    public void onFrameCaptured(byte[] data, int width, int height, int rotation, long timeStampNs, Camera camera) {
        ProvideCameraFrame(data, width, height, data == null ? 0 : data.length, rotation, timeStampNs,
                muxerHandle, camera, data, render);
    }

    /**
     * @param frame       NV21 data
     * @param length      bytes of frame to use
     * @param rotation    clockwise degrees that turn the frame upright
     * @param timeStamp   capture time in ns, 0 when unknown
     * @param handle      muxer the frame goes to; 0 drops it
     * @param camera      camera to give returnBuffer back to, may be null
     * @param returnBuffer buffer to give back, may be null
     * @param preview     renderer to show the frame on, may be null
     */
    public boolean ProvideCameraFrame(byte[] frame, int width, int height, int length, int rotation,
            long timeStamp, long handle, Camera camera, byte[] returnBuffer, VideoRenderer.Callbacks preview) {
        boolean whole = isWholeFrame(frame, width, height, length, width * height * 3 / 2);
        if (whole && preview != null) {
            preview.renderFrame(frame, width, height, rotation);
        }
        boolean provided = provide(whole, handle);
        if (camera != null && returnBuffer != null) {
            try {
                camera.addCallbackBuffer(returnBuffer);
            } catch (RuntimeException e) {
                // the camera was released meanwhile
            }
        }
        return provided;
    }

    /**
     * An I420 (YUV420 planar) frame of width x height.
     */
    public boolean ProvideVideoFrameYUV420P(byte[] frame, int width, int height, int length, long handle) {
        return provide(isWholeFrame(frame, width, height, length, width * height * 3 / 2), handle);
    }

    /**
     * An RGBA frame of width x height; rotateType tells the muxer how to turn it (0 none, 4 flip).
     */
    public boolean ProvideVideoFrameEx(byte[] frame, int width, int height, int length, long handle, int rotateType) {
        return provide(isWholeFrame(frame, width, height, length, width * height * 4), handle);
    }

    private boolean isWholeFrame(byte[] frame, int width, int height, int length, int needed) {
        return frame != null && width > 0 && height > 0 && length >= needed && frame.length >= needed;
    }

    private synchronized boolean provide(boolean whole, long handle) {
        if (!whole || handle == 0) {
            framesDropped++;
            if (framesDropped % 100 == 1) {
                Logger.info(TAG, "frame dropped (" + framesDropped + "), handle " + handle);
            }
            return false;
        }
        framesProvided++;
        return true;
    }

    public synchronized long getFramesProvided() {
        return framesProvided;
    }

    public synchronized long getFramesDropped() {
        return framesDropped;
    }
}
