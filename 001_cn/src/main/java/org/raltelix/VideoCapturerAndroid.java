/*
 * Opens one camera by index and runs its preview on a camera thread, either a given looper or a
 * HandlerThread made on first use, into an undrawn texture with three NV21 callback buffers.
 * startCapture, switchCamera and setFlashMode post their work to that thread, so the camera is
 * opened, changed and closed there; stopCapture posts the close, waits for it, then ends its own
 * thread. The observer gets the open result through onCapturerStarted and each frame with size,
 * rotation and a timestamp, and the event handler hears opening, first frame, errors and close.
 */
package org.raltelix;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import cn.zenrevik.base.log.Logger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Captures NV21 frames from one android.hardware.Camera on its own thread and hands them to a
 * VideoCaptureObserver. A camera that can't be opened (none on the device, in use, no
 * permission) is reported to the event handler and to the observer as a failed start.
 */
public class VideoCapturerAndroid implements Camera.PreviewCallback {
    private static final String TAG = "VideoCapturerAndroid";
    /**
     * Each buffer is handed back to the camera by the observer once its frame is used.
     */
    private static final int NUMBER_OF_CAPTURE_BUFFERS = 3;
    /** texture name for the preview target; its frames are never drawn, only the callbacks used */
    private static final int DUMMY_TEXTURE_NAME = 42;

    private final VideoCaptureEventHandler eventsHandler;
    private final Looper cameraLooper;
    /**
     * Set only when no looper was given; stopCapture quits it and clears the handler, so a later
     * start builds a new thread.
     */
    private HandlerThread cameraThread;
    private Handler cameraHandler;

    /**
     * Changed only on the camera thread, by switchCamera.
     */
    private int cameraId;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private Context applicationContext;
    private VideoCaptureObserver frameObserver;
    /**
     * Stored at start so switchCamera reopens with the same size and framerate.
     */
    private int requestedWidth;
    private int requestedHeight;
    private int requestedFramerate;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    /**
     * Reset on each open, so every open, a switch included, reports its first frame once.
     */
    private boolean firstFrameReported;
    /**
     * Volatile because setFlashMode writes it on the caller's thread and applyFlash reads it on
     * the camera thread.
     */
    private volatile boolean flashOn = false;

    private VideoCapturerAndroid(int cameraId, VideoCaptureEventHandler eventsHandler, Looper cameraLooper) {
        this.cameraId = cameraId;
        this.eventsHandler = eventsHandler;
        this.cameraLooper = cameraLooper;
    }

    /**
     * @param deviceName   a name from CameraEnumerationAndroid; an unknown name takes camera 0
     * @param eventsHandler may be null
     * @param cameraLooper looper to run the camera on; null gives the capturer its own thread
     */
    public static VideoCapturerAndroid create(String deviceName, VideoCaptureEventHandler eventsHandler,
            Looper cameraLooper) {
        // getDeviceIndex answers -1 for null or unmatched names, which falls back to camera 0.
        int id = CameraEnumerationAndroid.getDeviceIndex(deviceName);
        if (id < 0) {
            Logger.error(TAG, "unknown camera " + deviceName + ", using camera 0");
            id = 0;
        }
        return new VideoCapturerAndroid(id, eventsHandler, cameraLooper);
    }

    /**
     * Synchronized so concurrent callers share one handler and never start two threads.
     */
    private synchronized Handler getCameraHandler() {
        if (cameraHandler == null) {
            Looper looper = cameraLooper;
            if (looper == null) {
                cameraThread = new HandlerThread(TAG);
                cameraThread.start();
                looper = cameraThread.getLooper();
            }
            cameraHandler = new Handler(looper);
        }
        return cameraHandler;
    }

    public void startCapture(final int width, final int height, final int framerate,
            final Context context, final VideoCaptureObserver observer) {
        // Checked on the caller's thread so bad arguments throw there rather than inside the
        // posted task.
        if (context == null || observer == null) {
            throw new IllegalArgumentException("context and observer must be set");
        }
        getCameraHandler().post(new Runnable() {
            @Override
            public void run() {
                // Falls back to the given context when it has no application context.
                applicationContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                frameObserver = observer;
                requestedWidth = width;
                requestedHeight = height;
                requestedFramerate = framerate;
                // The open result becomes the observer's started state.
                observer.onCapturerStarted(openCameraOnThread());
            }
        });
    }

    private boolean openCameraOnThread() {
        // onCameraOpening clears the handler's last error and first-frame flag before each
        // attempt.
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(cameraId);
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            reportError("open camera " + cameraId + " failed: " + e.getMessage());
            return false;
        }
        // A null camera counts as a failure just like an exception from open.
        if (camera == null) {
            reportError("no camera " + cameraId);
            return false;
        }
        try {
            // A new texture per open; closeCameraOnThread releases it.
            surfaceTexture = new SurfaceTexture(DUMMY_TEXTURE_NAME);
            camera.setPreviewTexture(surfaceTexture);

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = CameraEnumerationAndroid.getClosestSupportedSize(
                    parameters.getSupportedPreviewSizes(), requestedWidth, requestedHeight);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            // Narrowest supported range holding the rate: 30 fps with [15000, 30000] and [30000,
            // 30000] picks the second; null keeps the camera's default.
            int[] range = CameraEnumerationAndroid.getFramerateRange(parameters, requestedFramerate);
            if (range != null) {
                parameters.setPreviewFpsRange(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                        range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            applyFlash(parameters);
            camera.setParameters(parameters);

            // Read back because the camera may adjust the size; the requested size is the
            // fallback.
            Camera.Size actual = camera.getParameters().getPreviewSize();
            frameWidth = actual != null ? actual.width : requestedWidth;
            frameHeight = actual != null ? actual.height : requestedHeight;
            frameRotation = new CameraHelper(applicationContext).getCameraDisplayOrientation(cameraId);

            // NV21 is 12 bits per pixel: 1280x720 gives 1280 * 720 * 12 / 8 = 1382400 bytes per
            // buffer.
            int bufferSize = frameWidth * frameHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < NUMBER_OF_CAPTURE_BUFFERS; i++) {
                camera.addCallbackBuffer(new byte[bufferSize]);
            }
            firstFrameReported = false;
            // The callback is in place before startPreview so the first frame is not missed.
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            Logger.info(TAG, "capturing camera " + cameraId + " " + frameWidth + "x" + frameHeight);
            return true;
        } catch (IOException e) {
            reportError("preview texture: " + e.getMessage());
        } catch (RuntimeException e) {
            reportError("start preview: " + e.getMessage());
        }
        // Closing here also releases the texture and reports onCameraClosed when a camera was
        // held.
        closeCameraOnThread();
        return false;
    }

    /**
     * onCameraClosed fires only when a camera was held; the texture is released separately since
     * it can exist without a running preview.
     */
    private void closeCameraOnThread() {
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                Logger.error(TAG, "stop preview: " + e);
            }
            camera.release();
            camera = null;
            if (eventsHandler != null) {
                eventsHandler.onCameraClosed();
            }
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Without a handler the error is only logged.
     */
    private void reportError(String error) {
        if (eventsHandler != null) {
            eventsHandler.onCameraError(error);
        } else {
            Logger.error(TAG, error);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera callbackCamera) {
        // Frames from a replaced camera and frames after stopCapture, which clears the observer,
        // are dropped.
        if (callbackCamera != camera || frameObserver == null) {
            return;
        }
        if (!firstFrameReported) {
            firstFrameReported = true;
            if (eventsHandler != null) {
                eventsHandler.onFirstFrameAvailable();
            }
        }
        // elapsedRealtime is in milliseconds, so 1500 ms becomes 1500000000 ns with millisecond
        // resolution.
        frameObserver.onFrameCaptured(data, frameWidth, frameHeight, frameRotation,
                SystemClock.elapsedRealtime() * 1000000L, callbackCamera);
    }

    /**
     * Closes the camera and ends the capturer's own thread; waits until that is done.
     */
    public void stopCapture() throws InterruptedException {
        Handler handler;
        synchronized (this) {
            // A null handler means capture was never started or is already stopped.
            handler = cameraHandler;
        }
        if (handler == null) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        // post answers false when the looper is quitting; the wait is then skipped so the caller
        // can't block forever.
        boolean posted = handler.post(new Runnable() {
            @Override
            public void run() {
                closeCameraOnThread();
                // With no observer, late frames stop in onPreviewFrame.
                frameObserver = null;
                done.countDown();
            }
        });
        if (posted) {
            done.await();
        }
        synchronized (this) {
            // Only the capturer's own thread is quit; a caller's looper keeps running.
            if (cameraThread != null) {
                cameraThread.quit();
                cameraThread = null;
            }
            cameraHandler = null;
        }
    }

    /**
     * Moves to the next camera with the same capture settings; the handler hears how it went.
     */
    public void switchCamera(final VideoCameraSwitchHandler switchHandler) {
        // Fewer than two cameras is reported at once, without touching the camera thread.
        final int count = CameraEnumerationAndroid.getDeviceCount();
        if (count < 2) {
            if (switchHandler != null) {
                switchHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        getCameraHandler().post(new Runnable() {
            @Override
            public void run() {
                // A switch needs a running camera.
                if (camera == null) {
                    if (switchHandler != null) {
                        switchHandler.onCameraSwitchError("Camera is not running.");
                    }
                    return;
                }
                closeCameraOnThread();
                // Wraps round: with two cameras, id 1 becomes 0.
                cameraId = (cameraId + 1) % count;
                // Reopening reuses the requested size, framerate and flash state and resets the
                // first-frame flag.
                boolean opened = openCameraOnThread();
                if (switchHandler == null) {
                    return;
                }
                if (opened) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    // Facing is read after a successful open so the handler can mirror the preview
                    // for a front camera.
                    Camera.getCameraInfo(cameraId, info);
                    switchHandler.onCameraSwitchDone(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    switchHandler.onCameraSwitchError("Could not open camera " + cameraId);
                }
            }
        });
    }

    /**
     * Torch on or off, where the camera has one; kept for a later camera switch.
     */
    public void setFlashMode(boolean on) {
        // Stored first, so an open that hasn't happened yet, or a later switch, still picks it up.
        flashOn = on;
        Handler handler;
        synchronized (this) {
            handler = cameraHandler;
        }
        // Without a handler no camera runs; the value waits for the next open.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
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
        });
    }

    private void applyFlash(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode is skipped, so the camera keeps its current flash mode.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }
}
