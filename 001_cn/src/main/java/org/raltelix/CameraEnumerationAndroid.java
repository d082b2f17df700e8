package org.raltelix;

import android.hardware.Camera;

import cn.zenrevik.base.log.Logger;

import java.util.List;

/**
 * Names the cameras ("Camera 1, Facing front, Orientation 270") and picks preview sizes.
 * Every method answers null or -1 when the device has no matching camera.
 */
public class CameraEnumerationAndroid {
    private static final String TAG = "CameraEnumerationAndroid";

    public static int getDeviceCount() {
        try {
            return Camera.getNumberOfCameras();
        } catch (RuntimeException e) {
            Logger.error(TAG, "getNumberOfCameras failed: " + e);
            return 0;
        }
    }

    /**
     * @return the name of camera index, or null when its info can't be read
     */
    public static String getDeviceName(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
        } catch (RuntimeException e) {
            Logger.error(TAG, "getCameraInfo " + index + " failed: " + e);
            return null;
        }
        String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    /**
     * @return the camera index a name from getDeviceName stands for, or -1
     */
    public static int getDeviceIndex(String deviceName) {
        if (deviceName == null) {
            return -1;
        }
        int count = getDeviceCount();
        for (int i = 0; i < count; i++) {
            if (deviceName.equals(getDeviceName(i))) {
                return i;
            }
        }
        return -1;
    }

    public static String getNameOfFrontFacingDevice() {
        return getNameOfDevice(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static String getNameOfBackFacingDevice() {
        return getNameOfDevice(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private static String getNameOfDevice(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = getDeviceCount();
        for (int i = 0; i < count; i++) {
            try {
                Camera.getCameraInfo(i, info);
            } catch (RuntimeException e) {
                Logger.error(TAG, "getCameraInfo " + i + " failed: " + e);
                continue;
            }
            if (info.facing == facing) {
                return getDeviceName(i);
            }
        }
        return null;
    }

    /**
     * @return the size with the smallest |width - requestedWidth| + |height - requestedHeight|;
     * the first such size on a tie, null for an empty list
     */
    public static Camera.Size getClosestSupportedSize(List<Camera.Size> supportedSizes,
            int requestedWidth, int requestedHeight) {
        if (supportedSizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : supportedSizes) {
            int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    /**
     * @return the supported fps range (in fps * 1000) that holds framerate and is narrowest, or
     * null when none holds it
     */
    public static int[] getFramerateRange(Camera.Parameters parameters, int framerate) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null) {
            return null;
        }
        int wanted = framerate * 1000;
        int[] best = null;
        for (int[] range : ranges) {
            int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            if (min <= wanted && wanted <= max) {
                if (best == null || max - min < best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                        - best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]) {
                    best = range;
                }
            }
        }
        return best;
    }
}
