/*
 * Declares the controls a live-show recorder exposes: camera preview and switching, output size
 * and bitrates, streaming to a URL with a message callback, beauty and sticker effects, and audio
 * mixing. A caller sets the view, starts the preview, sets the output info, then starts, pauses,
 * resumes, resets or stops the stream. The nested callback interface reports the measured frame
 * rate.
 */
package org.raltelix;

import android.content.Context;
import android.view.SurfaceView;

public interface ILiveShowMediaRecorder
{
	void Setview(Context context, SurfaceView surfaceView, boolean faceBeauty);

	public abstract boolean GetProperPreviewSize();

	public abstract void setFlashMode(boolean on);

	boolean StartPreview();

	public abstract boolean IsUsingFrontCamera();

	public abstract void SwitchCamera();

	int GetCameraCount();

	/**
	 * Sets the output frame size together with the separate video and audio bitrates for the
	 * stream.
	 */
	void SetOutPutInfo(int width, int height, int videoBitrate,
			int audioBitrate);

	boolean StartLiveShow(String url,
						  LiveShowMuxerNative.OnMessageCallback onMessageCallback);

	void setBeautyLevel(float level);

	void setCallBack(ILiveShowCallBack callback);

	/**
	 * Overload that sets the smooth, brighten and toning levels together, where the
	 * single-argument form takes one combined level.
	 */
	void setBeautyLevel(float smoothLevel, float brightenLevel, float toningLevel);

	int[] TakePicture();

	/**
	 * The boolean tells the implementation whether to also release resources when the stream
	 * stops.
	 */
	public abstract boolean StopLiveShow(boolean release);

	/**
	 * Restarts streaming to the given URL, with the same callback type that StartLiveShow takes.
	 */
	public abstract boolean ResetLiveShow(String url,
										  LiveShowMuxerNative.OnMessageCallback onMessageCallback);

	public abstract void ResumeLiveShow();

	public abstract void PauseLiveShow();

	public abstract void startSticker(String path);

	public abstract void stopSticker();

	public abstract void SetReconnectUrl(String url);

	public abstract void setToningLevel(float toningLevel);

	public abstract void setSmoothLevel(float smoothLevel);

	public abstract void setBrightenLevel(float brightenLevel);

	public abstract int AMixStart();

	public abstract String AMixGetError();

	public abstract void AMixPause(final boolean pause);

	public abstract boolean AMixStop();

	public abstract void AMixSetMusicVolume(float volume);

	public abstract void AMixSetRecordVolume(float volume);


	interface ILiveShowCallBack {
		void FrameRateCallBack(float frameRate);
	}
}
