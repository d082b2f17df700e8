/* Stand-in for the Visionin beauty SDK: the camera-to-surface beauty pipeline. It hands out the
 * texture the camera draws into and keeps the settings, but processes no frames, so the YUV callback
 * is never called (see README). */
package com.visionin.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Apart from surfaceTexture and destroy, each method only stores its argument or a flag that
 * nothing here reads, so sizes, mirroring and beauty levels change nothing in this stub.
 */
public class VSVideoFrame {
    private final Surface outputSurface;
    private SurfaceTexture surfaceTexture;
    private VSRawBytesCallback callback;
    private int cameraPosition;
    private int outputOrientation;
    private boolean mirrorFrontVideo;
    private boolean mirrorFrontPreview;
    private boolean mirrorBackVideo;
    private boolean mirrorBackPreview;
    private int outputWidth;
    private int outputHeight;
    private int videoWidth;
    private int videoHeight;
    private float smoothStrength;
    private float brightenLevel;
    private float toningLevel;
    private boolean running;

    public VSVideoFrame(Surface surface) {
        this.outputSurface = surface;
    }

    /** 1 front camera, 0 back camera. */
    public void setCameraPosition(int position) {
        cameraPosition = position;
    }

    public void setOutputImageOritation(int orientation) {
        outputOrientation = orientation;
    }

    public void setMirrorFrontVideo(boolean mirror) {
        mirrorFrontVideo = mirror;
    }

    public void setMirrorFrontPreview(boolean mirror) {
        mirrorFrontPreview = mirror;
    }

    public void setMirrorBackVideo(boolean mirror) {
        mirrorBackVideo = mirror;
    }

    public void setMirrorBackPreview(boolean mirror) {
        mirrorBackPreview = mirror;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setSmoothStrength(float level) {
        smoothStrength = level;
    }

    public void setBrightenLevel(float level) {
        brightenLevel = level;
    }

    public void setToningLevel(float level) {
        toningLevel = level;
    }

    public void setYuv420PCallback(VSRawBytesCallback callback) {
        this.callback = callback;
    }

    /** The texture the camera preview is sent to. */
    public synchronized SurfaceTexture surfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(false);
        }
        return surfaceTexture;
    }

    public synchronized void start() {
        running = true;
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized void destroy() {
        running = false;
        callback = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
