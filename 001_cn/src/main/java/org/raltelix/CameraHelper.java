package org.raltelix;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import cn.zenrevik.base.log.Logger;

/**
 * Finds cameras by facing and works out how their frames must be turned for the screen.
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";
    private final Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public int getNumberOfCameras() {
        return CameraEnumerationAndroid.getDeviceCount();
    }

    /**
     * @return the id of the first front camera, or -1
     */
    public int hasFrontCamera() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * @return the id of the first back camera, or -1
     */
    public int hasBackCamera() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private int getCameraId(int facing) {
        int count = getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            try {
                Camera.getCameraInfo(i, info);
            } catch (RuntimeException e) {
                Logger.error(TAG, "getCameraInfo " + i + " failed: " + e);
                continue;
            }
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public boolean isFrontCamera(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return false;
        }
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * @return the camera opened, or null when it can't be opened (no camera, in use, no permission)
     */
    public Camera openCamera(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.error(TAG, "open camera " + cameraId + " failed: " + e);
            return null;
        }
    }

    /**
     * @return the id of the next camera after cameraId (wrapping), or cameraId with one camera
     */
    public int getNextCameraId(int cameraId) {
        int count = getNumberOfCameras();
        if (count <= 1) {
            return cameraId;
        }
        return (cameraId + 1) % count;
    }

    /**
     * @return the clockwise degrees (0, 90, 180, 270) that turn this camera's frames upright for
     * the current display rotation
     */
    public int getCameraDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return 0;
        }
        int degrees = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
