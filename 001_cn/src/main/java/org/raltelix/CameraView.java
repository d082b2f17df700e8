package org.raltelix;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import cn.zenrevik.base.log.Logger;

/**
 * Preview for a CameraLoader: shows its frames on a GLSurfaceView (through VideoRendererGui) and,
 * while a muxer handle is set, hands them to that muxer.
 */
public class CameraView {
    private static final String TAG = "CameraView";
    /** texture name for the camera's preview target; frames are drawn from the callbacks */
    private static final int PREVIEW_TEXTURE_NAME = 43;

    private final Context context;
    private GLSurfaceView glSurfaceView;
    private VideoRenderer.Callbacks render;
    private final VideoCaptureObserver observer = new VideoCaptureObserver();
    private SurfaceTexture previewTexture;
    private volatile long muxerHandle = 0;

    public CameraView(Context context) {
        this.context = context;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
        if (view == null) {
            render = null;
            return;
        }
        VideoRendererGui.setView(view, null);
        render = VideoRendererGui.create(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /**
     * 0 stops handing frames to a muxer; the preview goes on.
     */
    public void SetMuxerHandle(long handle) {
        Logger.info(TAG, "SetMuxerHandle " + handle);
        muxerHandle = handle;
    }

    public long getMuxerHandle() {
        return muxerHandle;
    }

    public synchronized SurfaceTexture getPreviewTexture() {
        if (previewTexture == null) {
            previewTexture = new SurfaceTexture(PREVIEW_TEXTURE_NAME);
        }
        return previewTexture;
    }

    public synchronized void releasePreviewTexture() {
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    /**
     * A frame from the camera (NV21); front camera frames are shown mirrored.
     */
    public void onPreviewFrame(byte[] data, int width, int height, int rotation, boolean frontCamera,
            android.hardware.Camera camera) {
        if (render != null) {
            render.setMirror(frontCamera);
        }
        observer.ProvideCameraFrame(data, width, height, data == null ? 0 : data.length, rotation,
                System.nanoTime(), muxerHandle, camera, data, render);
    }
}
