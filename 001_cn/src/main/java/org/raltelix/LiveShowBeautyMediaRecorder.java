/*
 * Runs a camera-to-stream pipeline. A Visionin VSVideoFrame bound to the view's surface applies
 * smoothing, brightening, toning and sticker props to camera frames, then hands each processed
 * YUV420P frame back through outputBytes. A native muxer handle combines those frames with
 * microphone audio and sends them to a stream address. Setview must come first: it registers this
 * object for surface callbacks, and surfaceCreated then builds the frame and picks a preview size
 * that StartPreview uses to configure the frame and open the camera. StartLiveShow needs a running
 * preview and creates the muxer, audio recorder and frame observer. StopLiveShow tears those down
 * and leaves the preview running, and the flags bIsPreview and bIsLiving plus a non-zero
 * muxer_handle gate most public methods.
 */
package org.raltelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DirUtils;

import com.visionin.Visionin;
import com.visionin.core.VSFacer;
import com.visionin.core.VSProps;
import com.visionin.core.VSRawBytesCallback;
import com.visionin.core.VSVideoFrame;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LiveShowBeautyMediaRecorder implements SurfaceHolder.Callback,VSRawBytesCallback,ILiveShowMediaRecorder{
	private String TAG = getClass().getSimpleName();
	/**
	 * Target size handed to preview-size selection in GetProperPreviewSize; the chosen preview
	 * size can differ when a camera offers nothing closer than, say, 640x360.
	 */
	private final static int defaultCaptureWidth = 640;
	private final static int defaultCaptureHeight = 480;
	/**
	 * Default encoder output is portrait 368x640, used as the frame's output size and the muxer's
	 * encoded size until SetOutPutInfo replaces it.
	 */
	private final static int defaultEncodeWidth = 368;
	private final static int defaultEncodeHeight = 640;
	private final int capture_width = 640; 
	private final int capture_height = 480; 
	/**
	 * Passed to the muxer as its frame rate in StartLiveShow.
	 */
	private final int capture_framerate = 25; 
	/**
	 * Starting beauty strengths; vsVideoFrameInit reapplies them on every preview start, so levels
	 * set through the setters last only until the next StartPreview.
	 */
	private float smoothDefaultLevel = 0.5f;
    private float BrightDefaultLevel = 0.5f;
    private float ToningDefaultLevel = 0.5f;
    
    private ILiveShowCallBack callBack = null;
	
	/**
	 * Orders preview sizes by width alone, ascending; two sizes with equal width compare as equal
	 * whatever their heights.
	 */
	private final class ComparatorValues implements Comparator<Camera.Size> {  
        public int compare(Camera.Size object1, Camera.Size object2) {  
            int areaDiff1 = object1.width ;  
            int areaDiff2 = object2.width;  
            return areaDiff1 > areaDiff2 ? 1 :  
                (areaDiff1 < areaDiff2 ? -1 : 0);  
        }  
    }
	/**
	 * surfaceStatus starts at 0, which is neither value, so StartPreview does nothing until the
	 * first surfaceCreated.
	 */
	private interface SurfaceStatusEnum{
		int created = 1;
		int destoryed = 2;
	};
	/**
	 * Mono 16-bit PCM at 44100 Hz: bytespersecond is 44100*2*1 = 88200, and bytesperframe is
	 * 2*1024*1 = 2048, one chunk of 1024 samples handed to AudioRecordJni.
	 */
	private class AudioInfo{
		private int bytepersample = 2;
		private int channels = 1;
		private int samplerate = 44100;
		private int bytespersecond = samplerate * bytepersample* channels;
		private int bytesperframe = bytepersample * 1024 * channels;
		private int encoder_bitrate = 32000;
	}
	/**
	 * Preview size is what the camera is set to capture; surfaceCreated copies it into the source
	 * size, which the frame and muxer take as input size; the encoder size is the output size.
	 */
	private class VideoInfo{
		private int preview_width = defaultCaptureWidth;
		private int preview_height = defaultCaptureHeight;
		private int source_width = defaultCaptureWidth;
		private int source_height = defaultCaptureHeight;
		private int encoder_width = defaultEncodeWidth;
		private int encoder_height = defaultEncodeHeight;
		/**
		 * 512*1024 = 524288 bits per second unless SetOutPutInfo sets another value.
		 */
		private int encoder_bitrate = 512 * 1024;
		private GLSurfaceView mGLSurfaceView = null;
	}
	/**
	 * Holds all state shared by the recorder's methods; one instance is created with the outer
	 * object and never replaced.
	 */
	private class LiveShowManager{
		private Context application_context = null;
		private AudioInfo audio_info = null;
		private VideoInfo video_info = null;
		private boolean bfront_camera = true;
		private String cameraName = null;
		private VideoCameraSwitchHandler camera_handler = null;
		private VideoCaptureEventHandler video_eventhandler = null;
		private VideoCaptureObserver video_captureobser = null;
		private VideoCapturerAndroid video_capture = null;
		private CameraHelper mCameraHelper = null;
		private CameraLoader mCamera = null;
		private AudioRecordJni audioRecorder = null;
		private LiveShowMuxerNative muxer_instance = null;
		private long muxer_handle = 0;
		private VideoCaptureObserver mVideoObserver = null;
		/**
		 * Volatile because outputBytes reads it on every delivered frame; StopLiveShow clears it
		 * before unloading the muxer.
		 */
		private volatile boolean bIsLiving = false;
		private boolean bIsPreview = false;
		private boolean bFaceBeauty = false;
		private VSVideoFrame mVideoFrame = null;
		/**
		 * Records whether VSFacer.initialize succeeded, so vsVideoFrameDestroy tears down the face
		 * tracker only when it was set up.
		 */
		boolean mIsVSFacerInit = false;
		boolean mIsVSVideoStarted = false;
		LiveShowManager(){
			audio_info = new AudioInfo();
			video_info = new VideoInfo();
		}
	}
	private LiveShowManager manager_instance = new LiveShowManager();
	/**
	 * Static, so the Visionin SDK is initialized once per loaded class, across instances and
	 * repeated surface creation.
	 */
	static boolean isVisioninInit = false;
	private int surfaceStatus = 0;
	/**
	 * The status is set to created before the frame is built, so if VSVideoFrame construction
	 * throws, StartPreview passes its status check but then fails on the null frame. The frame is
	 * only built here; StartPreview configures and starts it.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.info(TAG, "surfaceCreated step 1");
		if(!isVisioninInit)
		{
			Visionin.initialize(manager_instance.application_context, "YOUR_VISIONIN_APP_KEY",
			        "YOUR_VISIONIN_APP_SECRET");
			isVisioninInit = true;
		}
		surfaceStatus = SurfaceStatusEnum.created;
		Logger.info(TAG, "surfaceCreated Visionin.initialize complete");
		try 
		{
			manager_instance.mVideoFrame = new VSVideoFrame(holder.getSurface());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return;
		}
		Logger.info(TAG, "surfaceCreated new VSVideoFrame complete");
		if(GetProperPreviewSize())
		{
			Logger.info(TAG, "surfaceCreated GetProperPreviewSize complete");
			// Copies the chosen preview size into the source size; if probing fails, the previous
			// source size stays.
			manager_instance.video_info.source_width = manager_instance.video_info.preview_width;
			manager_instance.video_info.source_height = manager_instance.video_info.preview_height;
			Logger.info(TAG, "surfaceCreated vsVideoFrameInit complete");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
	}

	/**
	 * StopPreview destroys the frame, so a fresh surfaceCreated is needed before StartPreview can
	 * succeed again.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		StopPreview();
		surfaceStatus = SurfaceStatusEnum.destoryed;
	}
	/**
	 * The view must really be a GLSurfaceView or the cast throws ClassCastException. With beauty
	 * on, an empty renderer is installed, and GLSurfaceView allows setRenderer only once per view.
	 * Adding this as holder callback is what later drives surfaceCreated and surfaceDestroyed.
	 */
	@Override
	public void Setview(Context context,SurfaceView view,boolean faceBeauty) {
		manager_instance.bFaceBeauty = faceBeauty;
		manager_instance.video_info.mGLSurfaceView = (GLSurfaceView)view;
		manager_instance.application_context = context;
		if(faceBeauty)
		{
			manager_instance.video_info.mGLSurfaceView.setRenderer(new GLSurfaceView.Renderer() 
			{
				public void onSurfaceCreated(GL10 gl, EGLConfig config) 
				{}

				public void onSurfaceChanged(GL10 gl, int width, int height) {}

				public void onDrawFrame(GL10 gl) {}
			});
		}
		manager_instance.mCameraHelper = new CameraHelper(manager_instance.application_context);
		view.getHolder().addCallback(this);
	}
	/**
	 * Camera position 1 means front and 0 back, the same values SwitchCamera sets. Front video is
	 * unmirrored while front preview is mirrored, and the back camera is the reverse.
	 */
	private void vsVideoFrameInit(VSVideoFrame _mVideoFrame) 
	{
		if(manager_instance.bfront_camera)
		_mVideoFrame.setCameraPosition(1);
		else
		_mVideoFrame.setCameraPosition(0);
		_mVideoFrame.setOutputImageOritation(1);
		_mVideoFrame.setMirrorFrontVideo(false);
		_mVideoFrame.setMirrorFrontPreview(true);
		_mVideoFrame.setMirrorBackVideo(true);
		_mVideoFrame.setMirrorBackPreview(false);
		// Output takes the encoder size and input the source size, e.g. 640x480 in and 368x640 out
		// with defaults.
		_mVideoFrame.setOutputSize(manager_instance.video_info.encoder_width, manager_instance.video_info.encoder_height);
		_mVideoFrame.setVideoSize(manager_instance.video_info.source_width,manager_instance.video_info.source_height);
		_mVideoFrame.setSmoothStrength(smoothDefaultLevel);
        _mVideoFrame.setBrightenLevel(BrightDefaultLevel);
        _mVideoFrame.setToningLevel(ToningDefaultLevel);
		manager_instance.mIsVSFacerInit = VSFacer.initialize(manager_instance.application_context);
		// Registers on the manager's frame, which is the argument StartPreview passes; this is
		// what makes processed YUV420P frames reach outputBytes.
		manager_instance.mVideoFrame.setYuv420PCallback(this);
		_mVideoFrame.start();
	}
	/**
	 * The frame is stopped before the face tracker and props are destroyed, and destroyed last.
	 * Nulling the field turns the beauty setters and startSticker into no-ops until surfaceCreated
	 * builds a new frame.
	 */
	public void vsVideoFrameDestroy() {
		if (manager_instance.mVideoFrame != null) 
		{
			manager_instance.mVideoFrame.stop();
			if (manager_instance.mIsVSFacerInit) 
			{
				VSFacer.destroyFacer();
			}
			VSProps.destroyProps();
			manager_instance.mVideoFrame.destroy();
		}
		manager_instance.mVideoFrame = null;
	}
	/**
	 * Remembered so SwitchCamera can restart the same sticker with the new camera-facing flag;
	 * null when no sticker is active.
	 */
	private String mCurrentStickerPath;
	/**
	 * Ignored without a frame or a path. Face tracking starts before the props, and the props are
	 * told whether the back camera is in use.
	 */
	@Override
	public void startSticker(String path) {
		if (manager_instance.mVideoFrame != null && path != null) {
			
			mCurrentStickerPath = path;
			boolean useBackCamera = !manager_instance.bfront_camera;
			VSFacer.startFacerTracking();
			VSProps.startStProps(path, useBackCamera);
		}
	}
	/**
	 * Clearing the path first means a later SwitchCamera restarts nothing; props stop before
	 * tracking, the reverse of the start order, and this runs even with no frame.
	 */
	@Override
	public void stopSticker() {
		mCurrentStickerPath = null;
		VSProps.stopStProps();
		VSFacer.stopFacerTracking();
	}

	/**
	 * These setters act only on a live frame; with no frame the value is dropped, and the next
	 * vsVideoFrameInit restores the defaults anyway.
	 */
	@Override
	public void setSmoothLevel(float persentage) {
		if(manager_instance.mVideoFrame != null)
		{
			manager_instance.mVideoFrame.setSmoothStrength(persentage);
		}
	}
	@Override
	public void setBrightenLevel(float persentage) {
		if(manager_instance.mVideoFrame != null)
		{
			manager_instance.mVideoFrame.setBrightenLevel(persentage);
		}
	}
	@Override
	public void setToningLevel(float persentage) {
		if(manager_instance.mVideoFrame != null)
		{
			manager_instance.mVideoFrame.setToningLevel(persentage);
		}
	}
	/**
	 * One value drives smoothing, brightening and toning alike.
	 */
	@Override
	public void setBeautyLevel(float persentage) {
		if(manager_instance.mVideoFrame != null)
		{
			manager_instance.mVideoFrame.setSmoothStrength(persentage);
			manager_instance.mVideoFrame.setBrightenLevel(persentage);
			manager_instance.mVideoFrame.setToningLevel(persentage);
		}
	}
	@Override
	public void setBeautyLevel(float smooth,float bright,float toning) {
		if(manager_instance.mVideoFrame != null)
		{
			manager_instance.mVideoFrame.setSmoothStrength(smooth);
			manager_instance.mVideoFrame.setBrightenLevel(bright);
			manager_instance.mVideoFrame.setToningLevel(toning);
		}
	}
	/**
	 * Only stores values: the output size reaches the frame at the next StartPreview and the muxer
	 * at the next StartLiveShow, while outputBytes and TakePicture read the encoder size on every
	 * call.
	 */
	@Override
	public void SetOutPutInfo(int nWidth,int nHeight,int videobitrate,int audiobitrate)
	{
		manager_instance.video_info.encoder_width  = nWidth;
		manager_instance.video_info.encoder_height = nHeight;
		manager_instance.video_info.encoder_bitrate = videobitrate;
		manager_instance.audio_info.encoder_bitrate = audiobitrate;
	}
	/**
	 * Opens camera 0, takes the supported preview size closest to 640x480 from the width-sorted
	 * list, and releases the camera before opening camera 1, since a Camera stays held until
	 * release. With a single camera, front mode is switched off so StartPreview picks the back
	 * device. Returns false when an open or camera 0's parameter read fails, while a failure
	 * reading camera 1's parameters is rethrown.
	 */
	@Override
	public boolean GetProperPreviewSize() 
	{
		Camera camera_helper = null;
		Camera.Parameters parameter = null;
		try
		{
			camera_helper = Camera.open(0);
			if(camera_helper == null)
			{
				return false;
			}
		}
		catch (final Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		try
		{
			parameter = camera_helper.getParameters();
		}
		catch( RuntimeException e )
		{
			e.printStackTrace();
			camera_helper.release();
			return false;
		}
		List<Camera.Size> list = parameter.getSupportedPreviewSizes();
        Collections.sort(list, new ComparatorValues());
        Camera.Size optimalSize = CameraEnumerationAndroid.getClosestSupportedSize(list, defaultCaptureWidth,defaultCaptureHeight); 
        camera_helper.release();
        if(Camera.getNumberOfCameras()>1)
        {
        	try
    		{
    			camera_helper = Camera.open(1);
    			if(camera_helper == null)
    			{
    				return false;
    			}
    		}
    		catch (final Exception e) 
    		{
    			e.printStackTrace();
    			return false;
    		}
        	Camera.Parameters parameterff = null;
        	try
        	{
        		parameterff = camera_helper.getParameters();
        	}
        	catch( RuntimeException e )
        	{
        		camera_helper.release();
        		throw e;
        	}
        	List<Camera.Size> listff = parameterff.getSupportedPreviewSizes();
             Collections.sort(listff, new ComparatorValues());
             Camera.Size optimalSizeff = CameraEnumerationAndroid.getClosestSupportedSize(listff, defaultCaptureWidth,defaultCaptureHeight); 
             camera_helper.release();
             // Both cameras must share one preview size; take the second camera's
             if(optimalSizeff.height != optimalSize.height ||
            		 optimalSizeff.width != optimalSize.width)
             {
            	 // Writes into camera 0's Size object, whose fields are public, e.g. 640x480 from
            	 // camera 0 and 640x360 from camera 1 yield a 640x360 preview.
            	 optimalSize.height = optimalSizeff.height;
            	 optimalSize.width = optimalSizeff.width;
             }
        }
        else
        {
        	manager_instance.bfront_camera = false;
        }
        manager_instance.video_info.preview_width = optimalSize.width;
        manager_instance.video_info.preview_height = optimalSize.height;
		return true;
	}
	/**
	 * Returns true without doing anything while the surface isn't created, and false if preview
	 * already runs. The camera-name lookup only checks that a device of the wanted facing exists.
	 * The frame is configured and started before the camera opens, so when onResume fails the
	 * frame keeps running while bIsPreview stays false.
	 */
	@Override
	public boolean StartPreview() 
	{
		Logger.info(TAG, "StartPreview begin");
		if(surfaceStatus != SurfaceStatusEnum.created )
		{
			Logger.info(TAG, "StartPreview surfaceStatus!=SurfaceStatusEnum.created");
			return true;
		}
		if( manager_instance.bIsPreview )
		{
			Logger.info(TAG, "StartPreview manager_instance.bIsPreview is true");
			return false;
		}
		if(manager_instance.bfront_camera)
		{
			manager_instance.cameraName = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
		}
		else
		{				
			manager_instance.cameraName = CameraEnumerationAndroid.getNameOfBackFacingDevice();
		}
		if(manager_instance.cameraName == null)
		{
			Logger.error(TAG, "StartPreview manager_instance.cameraName == null");
			return false;
		}
		Logger.info(TAG, "StartPreview cameraName complete");
		
		if(manager_instance.mVideoFrame == null)
		{
			Logger.error(TAG, "StartPreview manager_instance.mVideoFrame == null");
			return false;
		}
		vsVideoFrameInit(manager_instance.mVideoFrame);
		int cameraid = 0;
		if(manager_instance.bfront_camera)
		{
			cameraid = manager_instance.mCameraHelper.hasFrontCamera();
		}
		else 
		{
			cameraid = manager_instance.mCameraHelper.hasBackCamera();
		}
		if (cameraid == -1) {
			cameraid = 0;
		}
		// The CameraLoader gets the frame's SurfaceTexture as its preview target, with the camera
		// id falling back to 0 when the helper reports -1.
		manager_instance.mCamera = new CameraLoader(cameraid,manager_instance.application_context,manager_instance.mCameraHelper, manager_instance.mVideoFrame.surfaceTexture());
		Logger.info(TAG, "StartPreview new CameraLoader complete");
		manager_instance.mCamera.setPreviewSize(manager_instance.video_info.preview_width, manager_instance.video_info.preview_height);
		Logger.info(TAG, "StartPreview setPreviewSize complete");
		boolean bRet = manager_instance.mCamera.onResume();
		if( bRet )
			Logger.info(TAG, "StartPreview mCamera.onResume() complete");
		else
		{
			return false;
		}
		manager_instance.bIsPreview = true;
		
		// Resets the frame-rate counters so outputBytes measures from the first frame after this
		// start.
		m_nStartTime = 0;
		m_nFrameCnt = 0;
		
		return true;
	}
	
	/**
	 * When preview isn't running, this tries to start it but returns false either way, so the
	 * caller must call again once preview runs. A null callback is allowed and only logged.
	 */
	@Override
	public boolean StartLiveShow(String streamer,LiveShowMuxerNative.OnMessageCallback callBack) 
	{
		Logger.info(TAG, "StartLiveShow begin " + streamer);
		if( callBack == null )
		{
			Logger.info(TAG, "StartLiveShow callback is null");
		}
		if( manager_instance.bIsLiving )
		{
			Logger.info(TAG, "StartLiveShow manager_instance.bIsLiving is true");
			return false;
		}
		if( !manager_instance.bIsPreview )
		{
			Logger.info(TAG, "StartLiveShow manager_instance.bIsPreview is false");
    		if( !StartPreview() )
    		{
    			Logger.info(TAG, "StartLiveShow StartPreview() return false");
    		}
    		return false;
		}
		Logger.info(TAG, "StartLiveShow cameraName complete");
		
		manager_instance.muxer_instance = new LiveShowMuxerNative();
		Logger.info(TAG, "StartLiveShow new LiveShowMuxerNative() complete");
		
		String strLogPath = DirUtils.getDir(DirUtils.DIR_LOG) + "/Muxer.log";
		// The muxer gets source and encoder sizes, both bitrates, 25 fps, a log path and the
		// beauty flag; a zero handle means failure, and then nothing else is created.
		manager_instance.muxer_handle = manager_instance.muxer_instance.GetMuxerInsantce(manager_instance.video_info.source_width,
				manager_instance.video_info.source_height, 
				manager_instance.video_info.encoder_width, 
				manager_instance.video_info.encoder_height, 
				manager_instance.video_info.encoder_bitrate,
				manager_instance.audio_info.encoder_bitrate,
				capture_framerate, strLogPath, manager_instance.bFaceBeauty);
		if(manager_instance.muxer_handle == 0)
		{
			return false;
		}
		Logger.info(TAG, "StartLiveShow muxer_instance.GetMuxerInsantce complete");
		
		// Start audio recording
		manager_instance.audioRecorder = new AudioRecordJni(manager_instance.muxer_handle, 
				manager_instance.audio_info.samplerate, 
				manager_instance.audio_info.bytepersample, manager_instance.audio_info.channels, 
				manager_instance.audio_info.bytesperframe);
		// The recorder is bound to the muxer handle and started before the stream is opened,
		// delivering 2048-byte chunks with the defaults.
		manager_instance.audioRecorder.start();
		Logger.info(TAG, "StartLiveShow audioRecorder.start() complete");
		
		// Created before bIsLiving is set; outputBytes touches the observer only once bIsLiving is
		// true.
		manager_instance.mVideoObserver = new  VideoCaptureObserver();
		Logger.info(TAG, "StartLiveShow new VideoCaptureObserver complete");
		
		if( callBack!=null )
		manager_instance.muxer_instance.setOnMessageCallback(callBack);
		
		// On failure StopLiveShow stops audio and unloads the muxer; its preview-or-living check
		// passes because preview is running.
		boolean bOk = manager_instance.muxer_instance.LoadMuxerFile(manager_instance.muxer_instance, streamer,manager_instance.muxer_handle);
		if( !bOk )
		{   
			StopLiveShow(true); 
			return false;
		}
		manager_instance.bIsLiving = true;
		return manager_instance.bIsLiving;
	}
	/**
	 * Pause and resume are no-ops once StopLiveShow has zeroed the handle.
	 */
	@Override
	public void PauseLiveShow() {
		if(manager_instance.muxer_handle != 0)
		{
			manager_instance.muxer_instance.PauseMuxer(manager_instance.muxer_handle);
		}
	}
	@Override
	public void ResumeLiveShow() {
		if(manager_instance.muxer_handle != 0)
		{
			manager_instance.muxer_instance.ResumeMuxer(manager_instance.muxer_handle);
		}
	}
	/**
	 * Clears bIsPreview first, so StartLiveShow and SwitchCamera see preview off even if teardown
	 * throws. Returns false only when a RuntimeException is caught, and leaves the muxer and audio
	 * untouched.
	 */
	public boolean StopPreview() 
	{
		Logger.info(TAG, "StopPreview begin");
		boolean bRet = false;
    	try
    	{
    		manager_instance.bIsPreview = false;
			
			if (manager_instance.mCamera != null) 
			{
				manager_instance.mCamera.onPause();		
				manager_instance.mCamera = null;
			}
	    	vsVideoFrameDestroy();
	    	Logger.info(TAG, "StopPreview end");
	    	return true;
		}
		catch (RuntimeException e) 
		{
			e.printStackTrace();
		}
		return bRet;
	}

	@Override
	public boolean StopLiveShow(boolean bAll) 
	{
		// Does nothing and returns false unless preview or a live show is running. ResetLiveShow
		// then fails without restarting.
		if(manager_instance.bIsPreview || manager_instance.bIsLiving)
		{
			boolean bRet = true;
			// Cleared first so outputBytes stops handing frames to the muxer before its handle is
			// unloaded.
			manager_instance.bIsLiving = false;
			if(manager_instance.audioRecorder != null)
			{
				manager_instance.audioRecorder.stop();
			}
			if(manager_instance.muxer_handle != 0)
			{
				manager_instance.muxer_instance.UnLoadMuxerFile(manager_instance.muxer_handle);
				// Zeroing the handle makes every handle-guarded method, such as pause, resume,
				// TakePicture and the AMix calls, a no-op.
				manager_instance.muxer_handle = 0;
			}
			
			try {
				// The recorder is released only 100 ms after it was stopped and the muxer
				// unloaded.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(manager_instance.audioRecorder != null)
			{
				manager_instance.audioRecorder.release();
			}
			// Preview stays running, so StartLiveShow can follow at once, which ResetLiveShow
			// depends on.
			manager_instance.muxer_instance = null;			
			
			manager_instance.bIsLiving = false;
					
			if( !manager_instance.bIsLiving )
			{
				bRet = true;
			}
			return bRet;
		}
		return false;
	}
	/**
	 * No-op outside preview. The facing flips only with more than one camera, but position and
	 * orientation are reapplied either way. The sticker restarts when there is no CameraLoader or
	 * its switch returns true, and startSticker ignores a null path.
	 */
	@Override
	public void SwitchCamera() 
	{
		if(manager_instance.bIsPreview)
		{
			if(GetCameraCount() > 1)
			{
				manager_instance.bfront_camera = !manager_instance.bfront_camera;
			}
			if(manager_instance.bfront_camera)
				manager_instance.mVideoFrame.setCameraPosition(1);
			else
				manager_instance.mVideoFrame.setCameraPosition(0);
			manager_instance.mVideoFrame.setOutputImageOritation(1);
    		if(manager_instance.mCamera == null
    				|| manager_instance.mCamera.switchCamera(manager_instance.mVideoFrame.surfaceTexture()))
    		{
    			startSticker(mCurrentStickerPath);
    		}
		}
	}
	/**
	 * One int per output pixel, e.g. 368*640 = 235520 entries filled by the muxer; null while no
	 * muxer handle exists.
	 */
	@Override
	public int[] TakePicture() 
	{
		if(manager_instance.muxer_handle != 0 )
		{
			int[] data = new int[manager_instance.video_info.encoder_height*manager_instance.video_info.encoder_width];
			manager_instance.muxer_instance.TakePicture(manager_instance.muxer_handle, data);
			return data;
		}
		return null;
	}
	@Override
	public int GetCameraCount() 
	{
		return Camera.getNumberOfCameras();
	}
	@Override
	public boolean IsUsingFrontCamera() 
	{
		return manager_instance.bfront_camera;
	}
	@Override
	public void setFlashMode(boolean isFlashOn) {
		if(manager_instance.mCamera!=null){
			manager_instance.mCamera.setFlashMode(isFlashOn);
		}
		
	}
	/**
	 * The URL is passed on only while a muxer handle exists and is dropped otherwise.
	 */
	@Override
	public void SetReconnectUrl(String streamUrl)
	{
		if(manager_instance.muxer_handle != 0)
		{
			manager_instance.muxer_instance.SetReconnectUrl(streamUrl, manager_instance.muxer_handle);
		}
	}
	/**
	 * Stop then start reuses the running preview; if preview stopped meanwhile, StartLiveShow
	 * tries to restart it and returns false.
	 */
	@Override
	public boolean ResetLiveShow(String streamer,LiveShowMuxerNative.OnMessageCallback callBack)
	{
		boolean bRet = false;
		bRet = StopLiveShow(false);
		if( !bRet ) return bRet;
		
		bRet = StartLiveShow(streamer,callBack);
		if( !bRet ) return bRet;
		
		return bRet;
	}
	
	/**
	 * The codes -21, -22 and -23 tell which precondition failed; otherwise the muxer's result is
	 * returned. The other AMix methods apply the same three checks and return null, false or
	 * nothing instead.
	 */
	@Override
	public int AMixStart() {
		if(manager_instance==null) return -21;
		if(manager_instance.muxer_instance==null) return -22;
		if(manager_instance.muxer_handle==0) return -23;
		
		return manager_instance.muxer_instance.AMixStart(manager_instance.muxer_handle);
	}
	@Override
	public String AMixGetError()
	{
		if(manager_instance==null) return null;
		if(manager_instance.muxer_instance==null) return null;
		if(manager_instance.muxer_handle==0) return null;
		
		return manager_instance.muxer_instance.AMixGetError(manager_instance.muxer_handle);
	}
	@Override
	public void AMixPause(boolean bPause) {
		if(manager_instance==null) return;
		if(manager_instance.muxer_instance==null) return;
		if(manager_instance.muxer_handle==0) return;
		
		manager_instance.muxer_instance.AMixPause(manager_instance.muxer_handle,bPause);
	}
	@Override
	public boolean AMixStop() {
		if(manager_instance==null) return false;
		if(manager_instance.muxer_instance==null) return false;
		if(manager_instance.muxer_handle==0) return false;
		
		return  manager_instance.muxer_instance.AMixStop(manager_instance.muxer_handle);
	}
	@Override
	public void AMixSetMusicVolume(float fvalue) {
		if(manager_instance==null) return;
		if(manager_instance.muxer_instance==null) return;
		if(manager_instance.muxer_handle==0) return;
		
		manager_instance.muxer_instance.AMixSetMusicVolume(manager_instance.muxer_handle,fvalue);;
	}
	@Override
	public void AMixSetRecordVolume(float fvalue) {
		if(manager_instance==null) return;
		if(manager_instance.muxer_instance==null) return;
		if(manager_instance.muxer_handle==0) return;
		
		manager_instance.muxer_instance.AMixSetRecordVolume(manager_instance.muxer_handle,fvalue);;
	}
	/**
	 * Read only by outputBytes for frame-rate reports; null disables them.
	 */
	@Override
	public void setCallBack(ILiveShowCallBack callBack) {
		this.callBack = callBack;
	}
	/**
	 * Expects planar data: width*height luma bytes, then a quarter-size U plane and a V plane, so
	 * 4x4 needs 24 bytes. Each 2x2 block shares one chroma pair: at width 4 and height 4, row 3
	 * column 2 reads U at 16+2+1 = 19 and V at 16+4+2+1 = 23.
	 */
	public Bitmap yuv420p2RGBABitmap(byte[] data, int width, int height) {       
		int size = width*height;       
		final int[] pixels = new int[size];
		for (int i = 0; i < height; i++)           
			for (int j = 0; j < width; j++) { 
				int pp = data[i*width+j]&0xff;                
				int uu = data[size+(i>>1)*width/2+(j>>1)]&0xff;               
				int vv = data[size+size/4+(i>>1)*width/2+(j>>1)]&0xff;
				// Luma below 16 is raised to 16 before the BT.601 limited-range formulas, e.g.
				// Y=16 with U=V=128 gives black, and Y=235 gives 1.164*219 = 254.9, rounded to
				// 255.
				if (pp < 16)
					pp = 16; 
				int r = Math.round((1.164f*(pp-16)) + 1.596f*(vv-128));               
				int g = Math.round(1.164f*(pp-16) - 0.813f*(vv-128) - 0.391f*(uu-128));                
				int b = Math.round(1.164f*(pp-16) + 2.018f*(uu-128));
				// ARGB_8888  16进制 =  aaaa aaaa rrrr rrrr gggg gggg bbbb bbbb
				r = r < 0 ? 0 : (r > 255 ? 255 : r);
				g = g < 0 ? 0 : (g > 255 ? 255 : g);
				b = b < 0 ? 0 : (b > 255 ? 255 : b);
				// Alpha is forced to 0xff, so every pixel is opaque.
				pixels[i * width + j] = 0xff000000|(r << 16) |(g << 8) | b;
			}
		// The bitmap is also written as a quality-100 JPEG to a fixed file; a file that can't be
		// opened is only logged, and the bitmap is returned anyway.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream("/mnt/sdcard/myyuv420p.jpg");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	        }
		 catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return bitmap;
	}
	/**
	 * Expects a luma plane followed by one interleaved chroma plane of width*height/2 bytes, one
	 * byte pair per 2x2 block at row i>>1 and even column j&~1.
	 */
	public Bitmap nv212RGBABitmap(byte[] data, int width, int height) {       
		int size = width*height;       
		final int[] pixels = new int[size];
		for (int i = 0; i < height; i++)           
			for (int j = 0; j < width; j++) { 
				int pp = data[i*width+j]&0xff;                
				// E.g. width 4, row 3 column 3 reads the pair at 16+4+2 = 22 and 23.
				int uu = data[size+(i>>1)*width+(j & ~1)+0]&0xff;               
				int vv = data[size+(i>>1)*width+(j & ~1)+1]&0xff;
				if (pp < 16)
					pp = 16; 
				// The first byte of each pair feeds the red and green terms that the planar method
				// feeds from its V plane, and the second byte the blue term.
				int r = Math.round((1.164f*(pp-16)) + 1.596f*(uu-128));               
				int g = Math.round(1.164f*(pp-16) - 0.813f*(uu-128) - 0.391f*(vv-128));                
				int b = Math.round(1.164f*(pp-16) + 2.018f*(vv-128));
				// ARGB_8888  16进制 =  aaaa aaaa rrrr rrrr gggg gggg bbbb bbbb
				r = r < 0 ? 0 : (r > 255 ? 255 : r);
				g = g < 0 ? 0 : (g > 255 ? 255 : g);
				b = b < 0 ? 0 : (b > 255 ? 255 : b);
				pixels[i * width + j] = 0xff000000|(r << 16) |(g << 8) | b;
			}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream("/mnt/sdcard/nv21.jpg");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	        }
		 catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return bitmap;
	}
	/**
	 * Frame-rate counters read by outputBytes and reset by StartPreview.
	 */
	public long m_nFrameCnt = 0;
	public long m_nStartTime = 0;
	/**
	 * Frames arriving before StartLiveShow or after StopLiveShow fail the bIsLiving check and are
	 * dropped.
	 */
	@Override
	public void outputBytes(byte[] bytes) {
		if(manager_instance.bIsLiving && bytes != null)
			{
			int nWidth = manager_instance.video_info.encoder_width;
			int nHeight = manager_instance.video_info.encoder_height;
			// A 4:2:0 frame is luma plus half as much chroma, e.g. 368*640*3/2 = 353280 bytes.
			int size = nWidth*nHeight * 3/2;
			if(! manager_instance.mVideoObserver.ProvideCameraFrame(bytes, 
					manager_instance.video_info.encoder_width, 
					manager_instance.video_info.encoder_height, size, 0, 0, manager_instance.muxer_handle, null, null, null))
			{
			}
			// The first frame only records the start time, though it is still counted. The rate is
			// 1000*frames/elapsed ms, e.g. 30 frames over 1200 ms gives 25.0, reported on every
			// third frame.
			if(m_nStartTime > 0)
			{
				long nowTime = System.currentTimeMillis() - m_nStartTime;
				float rate = (float)(1000) * m_nFrameCnt / nowTime;
				if(m_nFrameCnt % 3 == 0)
				{
					if(callBack!=null) callBack.FrameRateCallBack(rate);
					Logger.info("FPS", " frame rate " + rate); 
				}
			} 
			else
			{
				m_nStartTime = System.currentTimeMillis();
			}
			m_nFrameCnt++;
		}
	}
}
