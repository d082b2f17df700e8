/*
 * Drives camera and microphone capture into a native muxer for live streaming, and keeps all state
 * in one LiveShowManager. Setview picks one of two video paths from the faceBeauty flag: a
 * VideoRendererGui renderer fed by VideoCapturerAndroid, or a CameraView driven by CameraLoader.
 * StartPreview probes a preview size, creates the native muxer handle, then attaches an
 * AudioRecordJni and the chosen video source to it. StartLiveShow hands the muxer a URL, starting
 * the preview first when needed. A muxer_handle of 0 means no muxer exists; Setview must run
 * before StartPreview, and StopLiveShow undoes StartPreview.
 */
package org.raltelix;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveShowMediaRecorder implements ILiveShowMediaRecorder {
    private LiveShowManager manager_instance;
    /**
     * Target size handed to getClosestSupportedSize for both cameras; the frame rate goes to the
     * muxer and to startCapture.
     */
    private final int capture_width = 640;
    private final int capture_height = 480;
    private final int capture_framerate = 25;

    public LiveShowMediaRecorder() {
        manager_instance = new LiveShowManager();
    }

    /**
     * Field initializers run in declaration order, so the derived fields see the values above:
     * bytespersecond = 44100 * 2 * 1 = 88200, and bytesperframe = 2 * 1024 * 1 = 2048 bytes, one
     * 1024-sample frame. They are computed once, so assigning samplerate later would not update
     * them.
     */
    private class AudioInfo {
        private int bytepersample = 2; // 单声道采样点的字节数
        private int channels = 1; // 声道数
        private int samplerate = 44100; // 采样频率
        private int bytespersecond = samplerate * bytepersample * channels;
        private int bytesperframe = bytepersample * 1024 * channels;
        private int encoder_bitrate = 32 * 1000; // 音频编码比特率
    }

    /**
     * GetProperPreviewSize overwrites preview_*, StartPreview copies preview_* into source_*, and
     * SetOutPutInfo replaces encoder_*; the default encoder size of 368x640 is portrait.
     */
    private class VideoInfo {
        private int preview_width = 640;
        private int preview_height = 360;
        private int source_width = 640;
        private int source_height = 480;
        private int encoder_width = 368;
        private int encoder_height = 640;
        private int encoder_bitrate = 512 * 1024; // 视频编码比特率
        private GLSurfaceView mGLSurfaceView = null;
    }

    /**
     * Shared state for every public method. muxer_handle is 0 whenever no native muxer exists,
     * bIsPreview keeps StartPreview from running twice, and bFaceBeauty, fixed in Setview, selects
     * which of the two video field groups is used.
     */
    private class LiveShowManager {
        private Context application_context = null;
        private AudioInfo audio_info = null;
        private VideoInfo video_info = null;
        private boolean bfront_camera = false;
        private String cameraName = null;
        private VideoCameraSwitchHandler camera_handler = null;
        private VideoCaptureEventHandler video_eventhandler = null;
        private VideoCaptureObserver video_captureobser = null;
        private VideoCapturerAndroid video_capture = null;
        private VideoRenderer.Callbacks video_render = null;

        private CameraView mCameraView = null;
        private CameraHelper mCameraHelper = null;
        private CameraLoader mCamera = null;

        private AudioRecordJni audioRecorder = null;
        private LiveShowMuxerNative muxer_instance = null;
        private long muxer_handle = 0;

        private boolean bIsLiving = false;
        private boolean bIsPreview = false;
        private boolean bFaceBeauty = false;

        LiveShowManager() {
            audio_info = new AudioInfo();
            video_info = new VideoInfo();
        }
    }

    @Override
    public void Setview(Context context, SurfaceView _glsurface, boolean faceBeauty) {
        manager_instance.bFaceBeauty = faceBeauty;
        manager_instance.video_info.mGLSurfaceView = (GLSurfaceView) _glsurface;
        manager_instance.application_context = context;

        if (null == manager_instance.video_info.mGLSurfaceView) {
            return;
        }

        if (!manager_instance.bFaceBeauty) {
            VideoRendererGui.setView(manager_instance.video_info.mGLSurfaceView, new Runnable() {
                @Override
                public void run() {

                }
            });
            // The renderer covers the whole view, from 0,0 to 100,100. Its mirror flag uses
            // bfront_camera as it is now, and StartPreview resets it with setMirror after probing
            // the cameras.
            manager_instance.video_render = VideoRendererGui.create(0,
                    0, 100, 100,
                    RendererCommon.ScalingType.SCALE_ASPECT_FILL, manager_instance.bfront_camera);
            // Uses the encoder size current at this call, so SetOutPutInfo must run first to
            // affect the renderer.
            manager_instance.video_render.renderInit(
                    manager_instance.video_info.encoder_width,
                    manager_instance.video_info.encoder_height);
        } else {
            manager_instance.mCameraView = new CameraView(manager_instance.application_context);
            manager_instance.mCameraView.setGLSurfaceView(manager_instance.video_info.mGLSurfaceView);
            manager_instance.mCameraHelper = new CameraHelper(manager_instance.application_context);
        }
    }

    @Override
    public void startSticker(String _stickerName) {
        return;
    }

    @Override
    public void stopSticker() {
        return;
    }

    @Override
    public void setSmoothLevel(float _smoothLevel) {
        return ;
    }

    @Override
    public void setBrightenLevel(float _brightenLevel) {
        return;
    }

    @Override
    public void setToningLevel(float _toneLevel) {
        return;
    }

    @Override
    public void setBeautyLevel(float _level) {
        return ;
    }

    @Override
    public void setBeautyLevel(float _smoothLevel, float _brightenLevel, float _toneLevel) {
        return;
    }

    @Override
    public void SetOutPutInfo(int _width, int _height, int _vb, int _ab) {
        manager_instance.video_info.encoder_width = _width;
        manager_instance.video_info.encoder_height = _height;
        manager_instance.video_info.encoder_bitrate = _vb;
        manager_instance.audio_info.encoder_bitrate = _ab;
    }

    @Override
    public boolean GetProperPreviewSize() {
        // 判断输入图像
        int outWidth = 0;
        int outHeight = 0;

        Camera _t_camera;

        try {
            _t_camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            if (null == _t_camera)
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // 获取相机支持的预览尺寸
        List<Camera.Size> previewSizes = _t_camera.getParameters()
                .getSupportedPreviewSizes();

        // The list is sorted ascending by width only before the closest size is chosen.
        Collections.sort(previewSizes, new ComparatorValues());
        Camera.Size previewSize = CameraEnumerationAndroid
                .getClosestSupportedSize(previewSizes, capture_width,
                        capture_height);

        // Released before the front camera opens, so at most one camera is held at a time.
        _t_camera.release();
        _t_camera = null;

        int nCameraCount = Camera.getNumberOfCameras();
        if (nCameraCount > 1) { // 同时获取后置和前置摄像头预览尺寸
            try {
                _t_camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);

                if (null == _t_camera)
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // 获取相机支持的预览尺寸
            List<Camera.Size> _t_previewSizes = _t_camera.getParameters()
                    .getSupportedPreviewSizes();

            Collections.sort(_t_previewSizes, new ComparatorValues());

            Camera.Size _t_previewSize = CameraEnumerationAndroid
                    .getClosestSupportedSize(_t_previewSizes, capture_width,
                            capture_height);

            _t_camera.release();
            _t_camera = null;

            // 尺寸不同时使用前置摄像头的尺寸
            if (_t_previewSize.height != previewSize.height
                    || _t_previewSize.width != previewSize.width) {
                // The front camera's size replaces the back one's when heights or widths differ.
                previewSize.height = _t_previewSize.height;
                previewSize.width = _t_previewSize.width;
            }

            // Any device with more than one camera starts on the front camera, whichever size won.
            manager_instance.bfront_camera = true;
        }
        outWidth = previewSize.width;
        outHeight = previewSize.height;

        manager_instance.video_info.preview_width = outWidth;
        manager_instance.video_info.preview_height = outHeight;

        return true;

    }

    @Override
    public boolean StartPreview() {
        // Returns false rather than restarting while a preview is running.
        if (manager_instance.bIsPreview) {
            return false;
        }

        if (!GetProperPreviewSize()) {
            return false;
        }

        // The native muxer takes the probed preview size as its input size.
        manager_instance.video_info.source_width = manager_instance.video_info.preview_width;
        manager_instance.video_info.source_height = manager_instance.video_info.preview_height;

        if (manager_instance.bfront_camera) {
            manager_instance.cameraName = CameraEnumerationAndroid
                    .getNameOfFrontFacingDevice();
        } else {
            manager_instance.cameraName = CameraEnumerationAndroid
                    .getNameOfBackFacingDevice();
        }

        // If no device of the chosen facing exists, this aborts before any muxer or recorder is
        // created, so there is nothing to undo.
        if (manager_instance.cameraName == null) {
            return false;
        }

        manager_instance.muxer_instance = new LiveShowMuxerNative();
        // Native log file path: the log directory plus /Muxer.log.
        String _stra = RandomUtils.getDirPath(DirUtils.DIR_LOG);
        _stra += "/Muxer.log";
        manager_instance.muxer_handle = manager_instance.muxer_instance.GetMuxerInsantce(
                manager_instance.video_info.source_width,
                manager_instance.video_info.source_height,
                manager_instance.video_info.encoder_width,
                manager_instance.video_info.encoder_height,
                manager_instance.video_info.encoder_bitrate,
                manager_instance.audio_info.encoder_bitrate,
                capture_framerate, _stra, manager_instance.bFaceBeauty);

        // A zero handle means creation failed, and no recorder or camera has been started yet.
        if (manager_instance.muxer_handle == 0) {
            return false;
        }

        // 创建音频录制对象
        manager_instance.audioRecorder = new AudioRecordJni(manager_instance.muxer_handle,
                manager_instance.audio_info.samplerate,
                manager_instance.audio_info.bytepersample,
                manager_instance.audio_info.channels,
                manager_instance.audio_info.bytesperframe);

        // On the non-beauty path the renderer mirrors for the front camera. The observer carries
        // the muxer handle and the renderer, and capture starts at the probed preview size and 25
        // fps.
        if (!manager_instance.bFaceBeauty) {
            manager_instance.video_eventhandler = new VideoCaptureEventHandler();
            manager_instance.camera_handler = new VideoCameraSwitchHandler(manager_instance.video_render);
            manager_instance.video_render.setMirror(manager_instance.bfront_camera);
            // 先创建视频录制
            manager_instance.video_captureobser = new VideoCaptureObserver(
                    manager_instance.muxer_handle, manager_instance.video_render);
            manager_instance.video_capture = VideoCapturerAndroid.create(manager_instance.cameraName,
                    manager_instance.video_eventhandler, null);
            manager_instance.video_capture.startCapture(manager_instance.video_info.preview_width,
                    manager_instance.video_info.preview_height, capture_framerate,
                    manager_instance.application_context, manager_instance.video_captureobser);
        } else {
            // A result of -1 is treated as no front camera and falls back to the back-camera
            // constant.
            int cameraId = manager_instance.mCameraHelper.hasFrontCamera();
            if (cameraId == -1)
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            manager_instance.mCameraView.SetMuxerHandle(manager_instance.muxer_handle);
            manager_instance.mCamera = new CameraLoader(cameraId, manager_instance.application_context,
                    manager_instance.mCameraHelper, manager_instance.mCameraView);
            // On failure this undoes what StartPreview built, in reverse: it detaches the view,
            // unloads the muxer, zeroes the handle, releases the recorder that was never started
            // and drops the muxer. Later calls then see handle 0 and bIsPreview false.
            if (!manager_instance.mCamera.onResume()) {
                manager_instance.mCameraView.SetMuxerHandle(0);
                manager_instance.muxer_instance.UnLoadMuxerFile(manager_instance.muxer_handle);
                manager_instance.muxer_handle = 0;
                manager_instance.audioRecorder.release();
                manager_instance.muxer_instance = null;
                return false;
            }
        }

        // 启动录制音频
        manager_instance.audioRecorder.start();

        // Audio starts only after the video source is running, so the failure path above never has
        // to stop a recorder; the flag is set last, once every step succeeded.
        manager_instance.bIsPreview = true;

        return true;
    }

    @Override
    public boolean StartLiveShow(String rtmpPath, LiveShowMuxerNative.OnMessageCallback onMessageCallback) {
        if (manager_instance.bIsLiving) {
            return false;
        }

        if ((!manager_instance.bIsPreview) && (!StartPreview())) {
            return false;
        }

        if (onMessageCallback != null)
            manager_instance.muxer_instance.setOnMessageCallback(onMessageCallback);

        // The muxer object itself is passed as the first argument, alongside its own handle.
        if (!manager_instance.muxer_instance.LoadMuxerFile(manager_instance.muxer_instance,
                rtmpPath, manager_instance.muxer_handle)) {
            // Failing to open the URL tears down the whole preview as well, and with true it also
            // disposes VideoRendererGui on the renderer path.
            StopLiveShow(true);
            return false;
        }

        manager_instance.bIsLiving = true;

        return manager_instance.bIsLiving;
    }

    @Override
    public void PauseLiveShow() {
        if (manager_instance.muxer_handle == 0)
            return;

        manager_instance.muxer_instance.PauseMuxer(manager_instance.muxer_handle);


    }

    @Override
    public void ResumeLiveShow() {
        if (manager_instance.muxer_handle == 0)
            return;

        manager_instance.muxer_instance.ResumeMuxer(manager_instance.muxer_handle);

    }

    @Override
    public boolean StopLiveShow(boolean _bRelease) {
        if (false == manager_instance.bIsPreview) {
            return false;
        }

        // 先停止视频
        if (!manager_instance.bFaceBeauty) {
            try {
                if (manager_instance.video_capture != null) {
                    manager_instance.video_capture.stopCapture();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (manager_instance.mCamera != null) {
            // The view drops the muxer handle before the camera pauses.
            manager_instance.mCameraView.SetMuxerHandle(0);
            manager_instance.mCamera.onPause();
        }

        // 停止音频采集
        if (manager_instance.audioRecorder != null) {
            manager_instance.audioRecorder.stop();
        }

        manager_instance.bIsPreview = false;

        // 释放Muxer资源
        if (manager_instance.muxer_handle != 0) {
            manager_instance.muxer_instance.UnLoadMuxerFile(manager_instance.muxer_handle);
            manager_instance.muxer_handle = 0;
        }

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (manager_instance.audioRecorder != null) {
            manager_instance.audioRecorder.release();
        }

        // The next StartPreview creates a new muxer instance.
        manager_instance.muxer_instance = null;

        // Only the renderer path has something to dispose; ResetLiveShow passes false to keep it.
        if (!manager_instance.bFaceBeauty && _bRelease) {
            VideoRendererGui.dispose();
        }

        manager_instance.bIsLiving = false;

        if (!manager_instance.bIsLiving) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void SwitchCamera() {

        if (!manager_instance.bIsPreview) {
            return;
        }

        if (!manager_instance.bFaceBeauty) {
            if (manager_instance.video_capture != null) {
                manager_instance.video_capture.switchCamera(manager_instance.camera_handler);
            }
        } else {
            if (null != manager_instance.mCamera) {
                manager_instance.mCamera.switchCamera();
            }
        }

        if (GetCameraCount() > 1)
            manager_instance.bfront_camera = !manager_instance.bfront_camera;

    }

    @Override
    public int[] TakePicture() {
        if (manager_instance.muxer_handle != 0) {
            int[] _pixels = new int[manager_instance.video_info.encoder_height * manager_instance.video_info.encoder_width];
            manager_instance.muxer_instance.TakePicture(manager_instance.muxer_handle, _pixels);
            return _pixels;
        } else {
            return null;
        }
    }

    @Override
    public int GetCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public boolean IsUsingFrontCamera() {
        return manager_instance.bfront_camera;
    }

    @Override
    public void setFlashMode(boolean on) {
        if (!manager_instance.bFaceBeauty) {
            if (null != manager_instance.video_capture) {
                manager_instance.video_capture.setFlashMode(on);
            }
        } else {
            if (null != manager_instance.mCamera) {
                manager_instance.mCamera.setFlashMode(on);
            }
        }
    }

    @Override
    public void SetReconnectUrl(String s) {
        if (manager_instance.muxer_handle != 0) {
            manager_instance.muxer_instance.SetReconnectUrl(s, manager_instance.muxer_handle);
        }
    }

    @Override
    public boolean ResetLiveShow(String _path, LiveShowMuxerNative.OnMessageCallback onMessageCallback) {
        boolean bresult = StopLiveShow(false);
        if (bresult) {
            bresult = StartLiveShow(_path, onMessageCallback);
        }

        return bresult;
    }

    @Override
    public int AMixStart() {
        if (manager_instance == null) {
            return -21;
        }
        else if (manager_instance.muxer_instance == null){
            return -22;
        }

        else if (manager_instance.muxer_handle == 0) {
            return -23;
        }

        return manager_instance.muxer_instance.AMixStart(manager_instance.muxer_handle);
    }

    @Override
    public String AMixGetError() {
        if (manager_instance == null || manager_instance.muxer_instance == null) {
            return null;
        }


        return manager_instance.muxer_handle == 0 ? null
                : manager_instance.muxer_instance.AMixGetError(manager_instance.muxer_handle);

    }

    @Override
    public void AMixPause(boolean _pause) {
        if (manager_instance == null || manager_instance.muxer_instance == null) {
            return;
        }


        if (manager_instance.muxer_handle == 0)
            return;
        manager_instance.muxer_instance.AMixPause(manager_instance.muxer_handle, _pause);

    }

    @Override
    public boolean AMixStop() {
        if (manager_instance == null || manager_instance.muxer_instance == null) {
            return false;
        }

        return manager_instance.muxer_handle == 0 ? false :
                manager_instance.muxer_instance.AMixStop(
                        manager_instance.muxer_handle);
    }


    @Override
    public void AMixSetMusicVolume(float _vol) {
        if (manager_instance == null || manager_instance.muxer_instance == null) {
            return;
        }

        if (manager_instance.muxer_handle == 0)
            return;
        manager_instance.muxer_instance.AMixSetMusicVolume(manager_instance.muxer_handle, _vol);

    }

    @Override
    public void AMixSetRecordVolume(float _vol) {
        if (manager_instance == null || manager_instance.muxer_instance == null) {
            return;
        }

        if (manager_instance.muxer_handle == 0)
            return;
        manager_instance.muxer_instance.AMixSetRecordVolume(manager_instance.muxer_handle, _vol);

    }

    @Override
    public void setCallBack(ILiveShowMediaRecorder.ILiveShowCallBack callBack) {

    }

    /**
     * Orders sizes by width alone, ascending. Sizes of equal width compare as 0 and
     * Collections.sort is stable, so 640x480 and 640x360 keep their list order while 320x240 goes
     * before both.
     */
    private final class ComparatorValues implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size obj1, Camera.Size obj2) {
            int f1 = obj1.width;
            int f2 = obj2.width;
            int result;
            if (f1 > f2) {
                result = 1;
            } else if (f1 < f2) {
                result = -1;
            } else {
                result = 0;
            }
            return result;
        }

        public ComparatorValues() {
            super();
        }

    }
}
