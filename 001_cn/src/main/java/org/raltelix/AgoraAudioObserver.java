package org.raltelix;

import cn.zenrevik.base.log.Logger;

/**
 * Holds the audio muxer handle that RTC voice frames are pushed to during an audio live show.
 * 0 means no muxer is attached and frames are not pushed.
 */
public class AgoraAudioObserver {
    private static final String TAG = "AgoraAudioObserver";
    private static volatile long audioMuxerHandle = 0;

    public static void setAudioMuxerInstance(long handle) {
        Logger.log(TAG, "setAudioMuxerInstance " + handle);
        audioMuxerHandle = handle;
    }

    public static long getAudioMuxerInstance() {
        return audioMuxerHandle;
    }
}
