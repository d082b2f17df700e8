/*
 * Opens one camera by id and starts its NV21 preview into a target fixed at construction: a
 * CameraView's preview texture, with callback buffers whose frames go on to the view, or a
 * caller's SurfaceTexture, with the display orientation set on the camera. onResume, onPause, both
 * switchCamera methods and setFlashMode are synchronized and share the camera field, which is
 * non-null exactly while a camera is held. Wanted size and flash state are only stored, then
 * applied on each open, so a new size needs a later onResume. When a step fails after opening, the
 * camera is released and onResume answers false.
 */
package org.raltelix;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import cn.zenrevik.base.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Opens one camera and runs its preview into a SurfaceTexture (the beauty SDK's) or into a
 * CameraView (which also gets the frames). onResume answers false when the camera can't be
 * opened, which the recorders treat as a failed preview.
 */
public class CameraLoader implements Camera.PreviewCallback {
    private static final String TAG = "CameraLoader";
    /**
     * Three buffers rotate: the camera fills one while others are out, and each comes back through
     * VideoCaptureObserver.ProvideCameraFrame once the view has handled it.
     */
    private static final int NUMBER_OF_BUFFERS = 3;

    /**
     * Not final because both switchCamera methods move it to the next camera.
     */
    private int cameraId;
    private final Context context;
    private final CameraHelper cameraHelper;
    private final CameraView cameraView;
    /**
     * Set only for the texture target; switchCamera(SurfaceTexture) can replace it.
     */
    private SurfaceTexture surfaceTexture;
    private Camera camera;
    private int previewWidth = 640;
    private int previewHeight = 480;
    /**
     * Frame size the camera actually accepted, read back after setParameters; it sizes the buffers
     * and goes with every forwarded frame.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Clockwise degrees from CameraHelper, computed once per open.
     */
    private int frameRotation;
    private boolean frontCamera;
    /**
     * Kept apart from the camera so the torch state survives a release and reopen.
     */
    private boolean flashOn = false;

    public CameraLoader(int cameraId, Context context, CameraHelper cameraHelper, CameraView cameraView) {
        this.cameraId = cameraId;
        this.context = context;
        this.cameraHelper = cameraHelper;
        this.cameraView = cameraView;
        this.surfaceTexture = null;
    }

    public CameraLoader(int cameraId, Context context, CameraHelper cameraHelper, SurfaceTexture surfaceTexture) {
        this.cameraId = cameraId;
        this.context = context;
        this.cameraHelper = cameraHelper;
        this.cameraView = null;
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Wanted preview size; the closest the camera offers is used. Takes effect on the next
     * onResume.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public synchronized boolean onResume() {
        // A held camera means the preview already runs, so repeated calls don't reopen it.
        if (camera != null) {
            return true;
        }
        camera = cameraHelper.openCamera(cameraId);
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Closest by summed width and height difference: for 640x480 wanted, 720x480 (diff 80)
            // beats 640x360 (diff 120).
            Camera.Size size = CameraEnumerationAndroid.getClosestSupportedSize(
                    parameters.getSupportedPreviewSizes(), previewWidth, previewHeight);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            // NV21 is what the buffer size below and the view's frame handling assume.
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            applyFlash(parameters);
            camera.setParameters(parameters);

            // Read back because the camera may not keep the requested size; the wanted size is the
            // fallback.
            Camera.Size actual = camera.getParameters().getPreviewSize();
            frameWidth = actual != null ? actual.width : previewWidth;
            frameHeight = actual != null ? actual.height : previewHeight;
            frameRotation = cameraHelper.getCameraDisplayOrientation(cameraId);
            frontCamera = cameraHelper.isFrontCamera(cameraId);

            if (cameraView != null) {
                camera.setPreviewTexture(cameraView.getPreviewTexture());
                // NV21 is 12 bits per pixel, so 640x480 gives 640 * 480 * 12 / 8 = 460800 bytes
                // per buffer.
                int bufferSize = frameWidth * frameHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
                for (int i = 0; i < NUMBER_OF_BUFFERS; i++) {
                    camera.addCallbackBuffer(new byte[bufferSize]);
                }
                camera.setPreviewCallbackWithBuffer(this);
            } else {
                // For a front camera, frameRotation is (orientation + display degrees) % 360 and
                // is inverted here: orientation 270 at display rotation 0 gives 90; a back camera
                // at 90 gives 90.
                camera.setDisplayOrientation(frontCamera ? (360 - frameRotation) % 360 : frameRotation);
                camera.setPreviewTexture(surfaceTexture);
            }
            camera.startPreview();
            Logger.info(TAG, "preview camera " + cameraId + " " + frameWidth + "x" + frameHeight);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "preview texture: " + e);
        } catch (RuntimeException e) {
            Logger.error(TAG, "start preview: " + e);
        }
        // Releasing here leaves camera null, so a later onResume tries a fresh open.
        releaseCamera();
        return false;
    }

    public synchronized void onPause() {
        releaseCamera();
    }

    /**
     * Callers hold the lock. The callback is cleared first so no frame arrives for a released
     * camera; a failed stop is only logged and the camera is still released.
     */
    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            Logger.error(TAG, "stop preview: " + e);
        }
        camera.release();
        camera = null;
    }

    /**
     * Moves to the next camera, into the same target.
     *
     * @return true when the next camera runs
     */
    public synchronized boolean switchCamera() {
        int next = cameraHelper.getNextCameraId(cameraId);
        // With one camera, getNextCameraId returns the same id; a running camera is then kept and
        // false returned, while a stopped one is reopened.
        if (next == cameraId && camera != null) {
            return false;
        }
        releaseCamera();
        cameraId = next;
        return onResume();
    }

    /**
     * Moves to the next camera, into a new target texture.
     */
    public synchronized boolean switchCamera(SurfaceTexture texture) {
        // A null texture keeps the current target; unlike the other overload, this one always
        // releases and reopens, even with a single camera.
        if (texture != null) {
            surfaceTexture = texture;
        }
        int next = cameraHelper.getNextCameraId(cameraId);
        releaseCamera();
        cameraId = next;
        return onResume();
    }

    public synchronized void setFlashMode(boolean on) {
        // Stored even without a camera, so the next onResume applies it.
        flashOn = on;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            applyFlash(parameters);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Logger.error(TAG, "flash: " + e);
        }
    }

    private void applyFlash(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode is left out, so the camera keeps whatever flash mode it had.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera callbackCamera) {
        // Frames from a camera that is no longer current, after a switch, are ignored.
        if (cameraView == null || callbackCamera != camera) {
            return;
        }
        cameraView.onPreviewFrame(data, frameWidth, frameHeight, frameRotation, frontCamera, callbackCamera);
    }
}
