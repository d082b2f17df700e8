/*
 * Java binding to the native RalteLix library. GetMuxerInsantce or GetMuxerInsantceAudio returns a
 * long handle, and the other native methods take that handle to act on that muxer. A private
 * nativeOnMessageCallback forwards an int status to the one registered OnMessageCallback and does
 * nothing when none is set.
 */
package org.raltelix;

public class LiveShowMuxerNative {

	/**
	 * These status codes have no mapping here; listeners receive whatever int is passed to
	 * nativeOnMessageCallback.
	 */
	public final static int STARTSUCCES = 0;
	public final static int STARTFAILED = 1;
	public final static int STOPSUCCES = 2;
	public final static int STOPFAILED = 3;
	public final static int NETWORKRECOVERY = 4;
	public final static int NETWORKDISCONNECT = 5;
	public final static int NETWORKSLOW = 6;
	public final static int UNKNOWNERROR = -1;

	static {
		// Loaded in this order on first use of the class, so yuv and SDL2 are already loaded when
		// RalteLix loads. A missing library fails class initialisation.
		System.loadLibrary("yuv");
		System.loadLibrary("SDL2");
		System.loadLibrary("RalteLix");
	}

	public native long GetMuxerInsantce(int _sw, int _sh, int _ew, int _eh,
			int _vb, int _ab, int _fo, String _ufn, boolean bFaceBeauty);

	public native boolean LoadMuxerFile(Object obj, String _url, long _instance);

	public native void UnLoadMuxerFile(long _instance);

	public native boolean Reconnect(String _url, long _instance);

	public native boolean SetReconnectUrl(String _url, long _instance);

	public native void PauseMuxer(long _instance);

	public native void ResumeMuxer(long _instance);

	public native void TakePicture(long _instance, int[] _pdata);

	public interface OnMessageCallback {
		public void onMessageCallback(int statusCode);
	};

	/**
	 * Each setOnMessageCallback call replaces this; null stops forwarding.
	 */
	private OnMessageCallback mOnMessageCallback;

	public void setOnMessageCallback(OnMessageCallback onMessageCallback) {
		this.mOnMessageCallback = onMessageCallback;
	}

	/**
	 * Private and not called from Java in this class; the null check makes any status that arrives
	 * before registration a no-op.
	 */
	private void nativeOnMessageCallback(int statusCode) {
		if (mOnMessageCallback != null) {
			mOnMessageCallback.onMessageCallback(statusCode);
		}
	}
	
	public native long GetMuxerInsantceAudio(int ab, String ufn);
	public native int AMixStart(long _instance);
	public native String AMixGetError(long _instance);
	public native void AMixPause(long _instance, boolean ispause);
	public native boolean AMixStop(long _instance);
	public native void AMixSetMusicVolume(long _instance, float _vol);
	public native void AMixSetRecordVolume(long _instance, float _vol);
	public native boolean AMixSetMusicDelay(long _instance, int msec);
}
