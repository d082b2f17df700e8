package org.raltelix;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Recorder covering camera preview, beauty and sticker effects, live streaming and
 * background-music mixing.
 */
public interface ILiveShowMediaRecorder
{
	void Setview(Context paramContext, SurfaceView paramSurfaceView, boolean paramBoolean);

	public abstract boolean GetProperPreviewSize();

	public abstract void setFlashMode(boolean paramBoolean);

	boolean StartPreview();

	public abstract boolean IsUsingFrontCamera();

	public abstract void SwitchCamera();

	int GetCameraCount();

	void SetOutPutInfo(int number_a, int number_b, int number_c,
			int number_b15000);

	boolean StartLiveShow(String paramString,
						  LiveShowMuxerNative.OnMessageCallback paramOnMessageCallback);

	void setBeautyLevel(float paramFloat);

	void setCallBack(ILiveShowCallBack callback);

	void setBeautyLevel(float whitenLevel, float smoothLevel, float visibilityLevel);

	int[] TakePicture();

	public abstract boolean StopLiveShow(boolean paramBoolean);

	/**
	 * Takes the same URL and message callback arguments as StartLiveShow.
	 */
	public abstract boolean ResetLiveShow(String url,
										  LiveShowMuxerNative.OnMessageCallback onMessageCallback);

	public abstract void ResumeLiveShow();

	public abstract void PauseLiveShow();

	public abstract void startSticker(String paramString);

	public abstract void stopSticker();

	public abstract void SetReconnectUrl(String paramString);

	public abstract void setToningLevel(float paramFloat);

	public abstract void setSmoothLevel(float paramFloat);

	public abstract void setBrightenLevel(float paramFloat);

	/**
	 * The AMix methods control mixing of music with the recorded voice, with a separate volume for
	 * each source.
	 */
	public abstract int AMixStart();

	public abstract String AMixGetError();

	public abstract void AMixPause(final boolean pause);

	public abstract boolean AMixStop();

	public abstract void AMixSetMusicVolume(float volume);

	public abstract void AMixSetRecordVolume(float volume);


	/**
	 * Receives the frame rate as a float; registered through setCallBack.
	 */
	interface ILiveShowCallBack {
		void FrameRateCallBack(float frameRate);
	}
}
