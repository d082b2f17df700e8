/* Stand-in for the SenseTime effects SDK: camera preview with beauty effects drawn into a
 * GLSurfaceView. It checks the SenseTime licence like the SDK does; that check always refuses here,
 * so it opens no camera and hands out no frames, and keeps only the settings (see README). */
package com.sensetime.display;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.sensetime.utils.ISTRawBytesCallback;
import com.sensetime.utils.STLicenseUtils;

public class CameraDisplay {
    public interface ChangePreviewSizeListener {
        void onChangePreviewSize(int width, int height);
    }

    private final Context context;
    private final ChangePreviewSizeListener previewSizeListener;
    private final GLSurfaceView glSurfaceView;
    private final boolean licensed;
    private ISTRawBytesCallback rawBytesCallback;
    private boolean useFrontCamera = true;
    private boolean flashOn;
    private boolean resumed;
    private int outWidth;
    private int outHeight;
    private String stickerPath;
    private float smoothLevel;
    private float toningLevel;
    private float eyeRatioLevel;
    private float faceRatioLevel;
    private float jawRatioLevel;

    public CameraDisplay(Context context, ChangePreviewSizeListener listener, GLSurfaceView glSurfaceView) {
        this.context = context;
        this.previewSizeListener = listener;
        this.glSurfaceView = glSurfaceView;
        this.licensed = STLicenseUtils.checkLicense(context);
    }

    public void onResume() {
        resumed = licensed;
    }

    public void onPause() {
        resumed = false;
    }

    public void setImageOutSize(int width, int height) {
        outWidth = width;
        outHeight = height;
    }

    /** Size of the running camera preview, null when no camera is open. */
    public Camera.Size getPreviewSize() {
        return null;
    }

    public void setRawBytesCallback(ISTRawBytesCallback callback) {
        rawBytesCallback = callback;
    }

    /** Path of the sticker to draw, null for none. */
    public void setShowSticker(String path) {
        stickerPath = path;
    }

    public void setSmoothLevel(float level) {
        smoothLevel = level;
    }

    public void setToningLevel(float level) {
        toningLevel = level;
    }

    public void setEyeRatioLevel(float level) {
        eyeRatioLevel = level;
    }

    public void setFaceRatioLevel(float level) {
        faceRatioLevel = level;
    }

    public void setJAWRatioLevel(float level) {
        jawRatioLevel = level;
    }

    /** Turns to the other camera when the device has more than one. */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() > 1) {
            useFrontCamera = !useFrontCamera;
        }
    }

    public boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    public void setFlashMode(boolean on) {
        flashOn = on && !useFrontCamera;
    }
}
