/*
 * Runs a live-show recorder. A CameraDisplay draws the camera into the GLSurfaceView given to
 * Setview, applies beauty, reshape and sticker effects, and hands processed frames back through
 * the outputBytes callbacks. StartLiveShow creates a native muxer handle, starts an AudioRecordJni
 * writing into that same handle, and only then registers this object for frames; each frame is
 * forwarded to the muxer and a running frame rate is reported. LiveShowManager holds the state
 * shared by all calls: the preview and living flags, and a muxer handle whose nonzero value gates
 * pause, resume, picture, reconnect and audio-mix calls. Setview must come first, because it
 * stores the context and view that StartPreview and StartLiveShow reuse.
 */
package org.raltelix;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;

import com.sensetime.display.CameraDisplay;
import com.sensetime.utils.Accelerometer;
import com.sensetime.utils.FileUtils;
import com.sensetime.utils.ISTRawBytesCallback;
import com.sensetime.utils.STLicenseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveShowMediaRecoderST implements ISTRawBytesCallback,ILiveShowMediaRecorder {

	private String TAG = getClass().getSimpleName();
	
	/**
	 * The capture default is the target size for the closest-size search in GetProperPreviewSize,
	 * and the starting preview and source size.
	 */
	private final static int defaultCaptureWidth = 640;
	private final static int defaultCaptureHeight = 480;

	/**
	 * The encoder size is portrait. It sets the CameraDisplay output size, the frame size handed
	 * to the muxer, and the TakePicture buffer length.
	 */
	private final static int defaultEncodeWidth = 360;
	private final static int defaultEncodeHeight = 640;	
	
	private final int capture_width = defaultCaptureWidth;
	private final int capture_height = defaultCaptureHeight;
	/**
	 * Passed to the muxer as its frame rate when StartLiveShow creates the handle.
	 */
	private final int capture_framerate = 25;
	
	//美颜参数
	private float smoothDefaultLevel = 0.5f;
	private float BrightDefaultLevel = 0.5f;
	private float ToningDefaultLevel = 0.5f;
	
	//callback
	private ILiveShowCallBack callBack = null;
	/**
	 * Orders sizes by width only. Two sizes with equal width, such as 640x480 and 640x360, compare
	 * as 0, and because Collections.sort is stable they keep their original relative order.
	 */
	private final class ComparatorValues implements Comparator<Camera.Size> {
		public int compare(Camera.Size object1, Camera.Size object2) {
			int retVal = (object1.width > object2.width) ? 1 : 0;
			retVal = (object1.width < object2.width) ? -1 : retVal;

			return retVal;
		}
	}
	

	/**
	 * preview_* is written by GetProperPreviewSize, and StartLiveShow overwrites source_* from the
	 * live preview. Only the bitrate is changed by SetOutPutInfo; encoder_width and encoder_height
	 * stay at their defaults.
	 */
	private class VideoInfo {
		private int preview_width = defaultCaptureWidth;
		private int preview_height = defaultCaptureHeight;
		private int source_width = defaultCaptureWidth;
		private int source_height = defaultCaptureHeight;
		private int encoder_width = defaultEncodeWidth;
		private int encoder_height = defaultEncodeHeight;
		private int encoder_bitrate = 0x80000;
		private GLSurfaceView mGLSurfaceView = null;		
	}
	
	/**
	 * Describes 16-bit mono audio at 44100 Hz. Field initializers run in order, so bytespersecond
	 * is 2*44100*1 = 88200 and bytesperframe is 1024*2*1 = 2048 bytes, which is 1024 samples per
	 * frame.
	 */
	private class AudioInfo {
		private int bytepersample = 2;
		private int channels = 1;
		private int samplerate = 44100;
		private int bytespersecond = bytepersample*samplerate*channels; 
		private int bytesperframe = 1024*bytepersample*channels;
		private int encoder_bitrate = 32000;
	}
	
	private class LiveShowManager {
		private Context application_context = null;
		private AudioInfo audio_info = null;
		private VideoInfo video_info = null;		
		
		//camera
		private boolean bfront_camera = true;
		private String cameraName = null;
		private VideoCameraSwitchHandler camera_handler = null;
		private VideoCaptureEventHandler video_eventhandler = null;
		private VideoCaptureObserver video_captureobser = null;
		private VideoCapturerAndroid video_capture = null;
		private CameraHelper mCameraHelper = null;
		private CameraLoader mCamera = null;
		
		//audiorecord
		private AudioRecordJni audioRecorder = null;
		
		//muxer
		private LiveShowMuxerNative muxer_instance = null;
		/**
		 * A value of 0 means no muxer. StartLiveShow sets it from GetMuxerInsantce and
		 * StopLiveShow sets it back to 0.
		 */
		private long muxer_handle = 0;
		private VideoCaptureObserver mVideoObserver = null;
		
		/**
		 * bIsLiving becomes true only after LoadMuxerFile succeeds, and outputBytes drops every
		 * frame while it is false. bIsPreview is set by StartPreview and cleared by StopPreview.
		 */
		private boolean bIsLiving = false;
		private boolean bIsPreview = false;
		
		private boolean bFaceBeauty = false;
		
		LiveShowManager() {
			audio_info = new AudioInfo();
			video_info = new VideoInfo();
		}
	}
	
	private LiveShowManager manager_instance = new LiveShowManager();
	
	
	/**
	 * Requires mGLSurfaceView to be set by Setview. onResume starts the display, and
	 * setImageOutSize makes the frames delivered to outputBytes match encoder_width x
	 * encoder_height.
	 */
	private void initCamera(Context context){

		mCameraDisplay = new CameraDisplay(context, mListener,manager_instance.video_info.mGLSurfaceView);
		mCameraDisplay.onResume();
		mCameraDisplay.setImageOutSize(manager_instance.video_info.encoder_width, manager_instance.video_info.encoder_height);
	}
	/**
	 * Size changes are ignored here; StartLiveShow instead reads getPreviewSize when it builds the
	 * muxer.
	 */
	private CameraDisplay.ChangePreviewSizeListener mListener = new CameraDisplay.ChangePreviewSizeListener(){

		@Override
		public void onChangePreviewSize(int arg0, int arg1) {
		
		}
		
	};
	
	private Accelerometer mAccelerometer = null;
	private CameraDisplay mCameraDisplay = null;
	
	/**
	 * The cast requires a GLSurfaceView; any other SurfaceView throws ClassCastException. If the
	 * license check fails, the method returns before creating the accelerometer and CameraDisplay.
	 * The null-checked setters then do nothing, and StartPreview tries initCamera again.
	 */
	@Override
	public void Setview(Context context,SurfaceView view,boolean bFaceBeauty)
	{
		manager_instance.bFaceBeauty = bFaceBeauty;
		
		manager_instance.video_info.mGLSurfaceView = (GLSurfaceView)view;
		manager_instance.application_context = context;
		FileUtils.copyModelFiles(context);
		if (!STLicenseUtils.checkLicense(context)) {
			Toast.makeText(context, "You should be authorized first!", Toast.LENGTH_SHORT).show();
			return;
		}
		mAccelerometer = new Accelerometer(context);
		mAccelerometer.start();		
		initCamera(context);
	}



	@Override
	public void startSticker(String path) {
		if(null != mCameraDisplay)
		mCameraDisplay.setShowSticker(path);
	}


	@Override
	public void stopSticker() {
		if(null != mCameraDisplay)
		mCameraDisplay.setShowSticker(null);
	}

	@Override
	public void setSmoothLevel(float value) {
		if(null != mCameraDisplay)
		mCameraDisplay.setSmoothLevel(value);
	}

	@Override
	public void setBrightenLevel(float value) {
	}

	@Override
	public void setToningLevel(float value) {
		if(null != mCameraDisplay)
		mCameraDisplay.setToningLevel(value);
	}

	@Override
	public void setBeautyLevel(float smooth, float brighten, float toning) {
		setSmoothLevel(smooth);
		setBrightenLevel(brighten);
		setToningLevel(toning);
	}

	@Override
	public void setBeautyLevel(float value) {
		setSmoothLevel(value);
		setBrightenLevel(value);
		setToningLevel(value);
	}
	
	/**
	 * These three setters dereference mCameraDisplay without a check, so a display must already
	 * exist from Setview or StartPreview.
	 */
	public void setEyeRatioLevel(float value) {
		mCameraDisplay.setEyeRatioLevel(value);
	}
	
	public void setFaceRatioLevel(float value) {
		mCameraDisplay.setFaceRatioLevel(value);
	}
	
	public void setJAWRatioLevel(float value) {
		mCameraDisplay.setJAWRatioLevel(value);
	}

	/**
	 * Only the two bitrates are stored, and they are read only when StartLiveShow creates the
	 * muxer. Calls made after the live show has started have no effect on it.
	 */
	@Override
	public void SetOutPutInfo(int nWidth, int ntHeight, int videobitrate,
			int audiobitrate) {
		manager_instance.video_info.encoder_bitrate = videobitrate;
		manager_instance.audio_info.encoder_bitrate = audiobitrate;
	}



	/**
	 * Finds the supported preview size closest to 640x480 for camera 0 and, if present, camera 1,
	 * and lets camera 1's choice replace camera 0's when they differ. With a single camera,
	 * bfront_camera is set to false. Returns false if any open or getParameters call fails; on a
	 * getParameters failure the camera is released first.
	 */
	@Override
	public boolean GetProperPreviewSize() {
		Camera mTempCamera = null;
		try {
			// Camera.open throws if the camera is busy or missing, and may also return null, which
			// the next check handles.
			mTempCamera = Camera.open(0);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (mTempCamera == null)
			return false;
		
		Camera.Parameters parameters = null;
		try {
			parameters = mTempCamera.getParameters();
		} catch (RuntimeException e) {
			e.printStackTrace();
			mTempCamera.release();
			return false;
		}
		List<Camera.Size> mSizeList = parameters.getSupportedPreviewSizes();
		// Sorted by ascending width before the closest-size lookup; equal widths keep the order
		// the camera reported.
		Collections.sort(mSizeList, new ComparatorValues());
		Camera.Size PrevSize = CameraEnumerationAndroid.getClosestSupportedSize(mSizeList, defaultCaptureWidth,defaultCaptureHeight);

		mTempCamera.release();
		
		if(Camera.getNumberOfCameras() > 1)
		{
			mTempCamera = null;
			try {
				mTempCamera = Camera.open(1);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			if (mTempCamera == null)
				return false;
			try {
				parameters = mTempCamera.getParameters();
			} catch (RuntimeException e) {
				e.printStackTrace();
				mTempCamera.release();
				return false;
			}
			
			mSizeList = parameters.getSupportedPreviewSizes();
			Collections.sort(mSizeList, new ComparatorValues());
			Camera.Size temp = CameraEnumerationAndroid.getClosestSupportedSize(mSizeList, defaultCaptureWidth,defaultCaptureHeight);
			mTempCamera.release();
			// Camera.Size has public mutable fields, so the second camera's size is copied into
			// PrevSize in place.
			if(	temp.width != PrevSize.width || temp.height != PrevSize.height)
			{
				PrevSize.height = temp.height;
				PrevSize.width = temp.width;
			}
		}
		else
			manager_instance.bfront_camera = false;
		
		manager_instance.video_info.preview_width = PrevSize.width;
		manager_instance.video_info.preview_height = PrevSize.height;
		return true;
	}

	/**
	 * Lazily rebuilds the accelerometer and CameraDisplay if a failed license check or StopPreview
	 * left them null. The FPS counters are reset so the rate is measured from the next frame.
	 * Always returns true.
	 */
	@Override
	public boolean StartPreview() {
		
		if(mCameraDisplay == null){
			if(mAccelerometer == null)
			{
				mAccelerometer = new Accelerometer(manager_instance.application_context);
				mAccelerometer.start();
			}
			initCamera(manager_instance.application_context);
			
		}
		manager_instance.bIsPreview = true;
		
		m_nStartTime = 0;
		m_nFrameCnt = 0;
		
		return true;
	}

	/**
	 * Does nothing and returns false while already living. On success the order is muxer, then
	 * audio, then video observer, then load, then frame callback. Any failure returns false.
	 */
	@Override
	public boolean StartLiveShow(String save_muxerfile, LiveShowMuxerNative.OnMessageCallback messagecallback)
	{
		if(!manager_instance.bIsLiving)
		{
			
			if(manager_instance.bIsPreview || StartPreview()) {
				Logger.log(TAG, "surfaceCreated cameraName complete");
				
				manager_instance.muxer_instance = new LiveShowMuxerNative();
				Logger.log(TAG, "surfaceCreated new LiveShowMuxerNative() complete");

					String muxerlogRandomFolder = RandomUtils.getFolderPath(DirUtils.DIR_LOG);
					String muxerlogFile = muxerlogRandomFolder  + "/Muxer.log";
					
					// Width and height are swapped. A 640x480 preview gives a 480x640 source; if
					// no preview size is available, the source keeps the 640x480 default.
					Camera.Size mBufferSize = mCameraDisplay.getPreviewSize();
					if(mBufferSize != null)
					{
						//camera is portrait mode
						manager_instance.video_info.source_width = mBufferSize.height;
						manager_instance.video_info.source_height = mBufferSize.width;
					}
					
					
					// A return value of 0 means the native muxer could not be created; the method
					// then falls through and returns false.
					if((manager_instance.muxer_handle = manager_instance.muxer_instance.GetMuxerInsantce(
										manager_instance.video_info.source_width, manager_instance.video_info.source_height,
										manager_instance.video_info.encoder_width, manager_instance.video_info.encoder_height,
										manager_instance.video_info.encoder_bitrate,
										manager_instance.audio_info.encoder_bitrate,capture_framerate,muxerlogFile,manager_instance.bFaceBeauty
										))!=0)
				{
					Logger.log(TAG, "surfaceCreated muxer_instance.GetMuxerInsantce complete");

					// The recorder receives the muxer handle, so captured PCM in 2048-byte frames
					// goes straight into the native muxer.
					manager_instance.audioRecorder= new AudioRecordJni(manager_instance.muxer_handle,
							manager_instance.audio_info.samplerate,manager_instance.audio_info.bytepersample,
							manager_instance.audio_info.channels,manager_instance.audio_info.bytesperframe);	
					manager_instance.audioRecorder.start();
					Logger.log(TAG, "StartPreview audioRecorder.start() complete");
					
					// Must exist before bIsLiving is set, because outputBytes dereferences it as
					// soon as that flag is true.
					manager_instance.mVideoObserver = new VideoCaptureObserver();
					
					Logger.log(TAG, "StartPreview new VideoCaptureObserver complete");

					
					if(null != messagecallback)
						manager_instance.muxer_instance.setOnMessageCallback(messagecallback);
					
					// On load failure, StopLiveShow tears down the preview, audio and muxer, since
					// the preview is active, and the method returns false.
					if(manager_instance.muxer_instance.LoadMuxerFile(manager_instance.muxer_instance, save_muxerfile, manager_instance.muxer_handle) == false)
					{
						StopLiveShow(true);
					}
					else
					{
						// The frame callback is registered only after the muxer has loaded the
						// target, so no frame reaches an unloaded handle.
						mCameraDisplay.setRawBytesCallback(this);
						manager_instance.bIsLiving = true;
						return true;
					}				

				}
			}
		}
		return false;
	}	
	
	@Override
	public void PauseLiveShow() {
		if(manager_instance.muxer_handle != 0)
			manager_instance.muxer_instance.PauseMuxer(manager_instance.muxer_handle);		
	}

	@Override
	public void ResumeLiveShow() {
		if(manager_instance.muxer_handle != 0)
			manager_instance.muxer_instance.ResumeMuxer(manager_instance.muxer_handle);
	}

	/**
	 * Pausing and dropping the CameraDisplay forces the next StartPreview to build a new one.
	 * Returns false only if a RuntimeException escapes the teardown.
	 */
	public boolean StopPreview() {
		Logger.log(TAG, "StopPreview begin");
		try
		{
			manager_instance.bIsPreview = false;
			if(mAccelerometer != null)
			{
				mAccelerometer.stop();
				mAccelerometer = null;
			}
			if (mCameraDisplay != null) {
				mCameraDisplay.onPause();
				mCameraDisplay = null;
			}
			Logger.log(TAG, "StopPreview end");
			return true;
		}
		catch (RuntimeException e) 
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns true when a preview or live show was active and teardown ran, and false otherwise.
	 */
	@Override
	public boolean StopLiveShow(boolean bLiving) {
		boolean bStopLive = false;
		// Teardown runs only while a preview or a live show is active. The preview is stopped first so that no
		// more frames reach the muxer, then audio stops before the muxer handle it writes to is
		// unloaded.
		if( manager_instance.bIsPreview || manager_instance.bIsLiving) {
			
			StopPreview();

			if(manager_instance.audioRecorder!= null) {
				manager_instance.audioRecorder.stop();
			}			
			
			if(manager_instance.muxer_handle != 0) {
				manager_instance.muxer_instance.UnLoadMuxerFile(manager_instance.muxer_handle);
				manager_instance.muxer_handle = 0;
			}			
			
			// The audio recorder is released 100 ms after the muxer is unloaded. An interrupt is
			// only logged, and teardown continues.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
			if(manager_instance.audioRecorder!= null) {				
				manager_instance.audioRecorder.release();
				manager_instance.audioRecorder = null;
			}
				
			// Once both the instance and the handle are cleared, the AMix calls return their "no
			// muxer" results: -22, null, false or no action.
			manager_instance.muxer_instance = null;

			manager_instance.bIsLiving = false;
			bStopLive = true;
		}
		
		return bStopLive;
	}
	/**
	 * Only acts while previewing, and reads the facing back from the display so bfront_camera
	 * matches the camera actually in use.
	 */
	@Override
	public void SwitchCamera() {
		if(manager_instance.bIsPreview)
		{
			mCameraDisplay.switchCamera();
			manager_instance.bfront_camera = mCameraDisplay.isUseFrontCamera();
		}
	}

	/**
	 * Allocates one int per encoder pixel, 360*640 = 230400 with the defaults, for the native side
	 * to fill. Returns null when there is no muxer.
	 */
	@Override
	public int[] TakePicture() {
		int pRgba[] = null;
		if(manager_instance.muxer_handle != 0)
		{
			pRgba = new int[manager_instance.video_info.encoder_height*manager_instance.video_info.encoder_width];
			manager_instance.muxer_instance.TakePicture(manager_instance.muxer_handle, pRgba);
		}
		return pRgba;
	}

	/**
	 * Opens the file once, on the first call, and appends each buffer to it.
	 */
	void saveNv21(byte[] src)
	{
		if(file == null)
		{
			file = new File("/mnt/sdcard/camera.yuv");
			try {
				fout = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		try {
			fout.write(src);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int GetCameraCount() {
		return Camera.getNumberOfCameras();
		
	}

	/**
	 * Requires a CameraDisplay; it dereferences it without a check.
	 */
	@Override
	public boolean IsUsingFrontCamera() {
		return mCameraDisplay.isUseFrontCamera();
	}

	public void setFlashMode(boolean flashOn)
	{
		if(null != mCameraDisplay)
			mCameraDisplay.setFlashMode(flashOn);
	}
	/**
	 * 断网重连使用：设置推流url
	 */
	public void SetReconnectUrl(String url)
	{
		// Does nothing while no muxer handle exists.
		if(manager_instance.muxer_handle != 0)
			manager_instance.muxer_instance.SetReconnectUrl(url,manager_instance.muxer_handle);
	}
	
	/*
	 * 重置推流地址
	 * 无需销毁对象的情况下切换服务器地址（推流地址）
	 * 参数的意义：同StartLiveShow（）接口一致
	 * @return true接口调用成功
	 * 		 false接口调用失败
	 */
	public boolean ResetLiveShow(String save_muxerfile, LiveShowMuxerNative.OnMessageCallback messagecallback)
	{
		// Reuses the current handle; audio, camera and bIsLiving are left untouched. Returns false
		// while no muxer exists.
		if(manager_instance.muxer_handle != 0)
			return manager_instance.muxer_instance.Reconnect(save_muxerfile,manager_instance.muxer_handle);
		return false;
	}

	/**
	 * The checks run in order, so -21, -22 or -23 tells which precondition failed. Otherwise the
	 * native result is returned as is.
	 */
	@Override
	public int AMixStart() {

		if(null == manager_instance)
			return -21;
		if(null == manager_instance.muxer_instance)
			return -22;
		if(manager_instance.muxer_handle == 0)
			return -23;
		return manager_instance.muxer_instance.AMixStart(manager_instance.muxer_handle);
	}

	@Override
	public String AMixGetError() {

		if(null == manager_instance)
			return null;
		if(null == manager_instance.muxer_instance)
			return null;
		if(manager_instance.muxer_handle == 0)
			return null;
		
	
		return manager_instance.muxer_instance.AMixGetError(manager_instance.muxer_handle);
	}

	@Override
	public void AMixPause(boolean bPause) {


		if(null == manager_instance)
			return;
		if(null == manager_instance.muxer_instance)
			return ;
		if(manager_instance.muxer_handle == 0)
			return ;
		manager_instance.muxer_instance.AMixPause(manager_instance.muxer_handle, bPause);
	}

	@Override
	public boolean AMixStop() {

		if(null == manager_instance)
			return false;
		if(null == manager_instance.muxer_instance)
			return false;
		if(manager_instance.muxer_handle == 0)
			return false;
		
		return manager_instance.muxer_instance.AMixStop(manager_instance.muxer_handle);
		
	}

	@Override
	public void AMixSetMusicVolume(float v) {
		if(null == manager_instance)
			return ;
		if(null == manager_instance.muxer_instance)
			return ;
		if(manager_instance.muxer_handle == 0)
			return ;
		manager_instance.muxer_instance.AMixSetMusicVolume(manager_instance.muxer_handle, v);
	}
	
	@Override
	public void AMixSetRecordVolume(float v) {
		if(null == manager_instance)
			return ;
		if(null == manager_instance.muxer_instance)
			return ;
		if(manager_instance.muxer_handle == 0)
			return ;
		manager_instance.muxer_instance.AMixSetRecordVolume(manager_instance.muxer_handle, v);
	}

	@Override
	public void setCallBack(ILiveShowCallBack mCallBack) {
		this.callBack = mCallBack;
	}

	/**
	 * m_nStartTime of 0 means timing has not started. The first forwarded frame sets it, and
	 * StartPreview resets both counters.
	 */
	public long m_nFrameCnt = 0;
	public long m_nStartTime = 0;

	File file = null;
	FileOutputStream fout = null;

	/**
	 * Forwards YUV420P bytes tagged with the encoder size and buffer length. The rate is
	 * 1000*frames/elapsed ms; for example, 50 frames in 2000 ms gives 25.0. It is reported on
	 * every third count, so the first report comes at a count of 3.
	 */
	@Override
	public void outputBytes(byte[] rawBytes) {
		if(manager_instance.bIsLiving && (rawBytes != null))
		{
			int nlen = rawBytes.length;
			manager_instance.mVideoObserver.ProvideVideoFrameYUV420P(rawBytes, manager_instance.video_info.encoder_width,manager_instance.video_info.encoder_height,nlen,manager_instance.muxer_handle);
			if(m_nStartTime > 0)
			{
				long cost = (System.currentTimeMillis()-m_nStartTime);
				// The float division gives Infinity rather than throwing if no millisecond has
				// passed.
				float frame = (float)1000*m_nFrameCnt/cost;
				if(m_nFrameCnt % 3 == 0){
					if(callBack != null)
						callBack.FrameRateCallBack(frame);
					Logger.log("FPS", " frame rate " + frame);
				}
			}
			else
			{
				m_nStartTime = System.currentTimeMillis();
			}
			m_nFrameCnt++;
			
		}
	}
	
	/**
	 * Format 1 is sent with rotate type 0 and format 2 with rotate type 4. Any other format
	 * returns early, so the frame is neither muxed nor counted.
	 */
	@Override
	public void outputBytes(byte[] rawBytes,int nRGBAFormat) {
		
		if(manager_instance.bIsLiving && (rawBytes != null))
		{

			int nlen = rawBytes.length;
			int mRotateType = 0;

			switch(nRGBAFormat)
			{
			case 1:
				mRotateType = 0;
				break;
			case 2:
				mRotateType = 4;
				break;
			default:
				return;
			}				
		
			// Uses the same per-frame timing and every-third-frame FPS reporting as the YUV path.
			manager_instance.mVideoObserver.ProvideVideoFrameEx(rawBytes, manager_instance.video_info.encoder_width,manager_instance.video_info.encoder_height,nlen,manager_instance.muxer_handle,mRotateType);
			if(m_nStartTime > 0)
			{
				long cost = (System.currentTimeMillis()-m_nStartTime);
				float frame = (float)1000*m_nFrameCnt/cost;
				if(m_nFrameCnt % 3 == 0){
					if(callBack != null)
						callBack.FrameRateCallBack(frame);
					Logger.log("FPS", " frame rate " + frame);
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
