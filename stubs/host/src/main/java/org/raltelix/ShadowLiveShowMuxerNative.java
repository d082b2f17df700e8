package org.raltelix;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native muxer behind LiveShowMuxerNative (libyuv, libSDL2 and libRalteLix can't
 * be had): the libraries are never loaded; a muxer is a handle that takes the recorders' frames and
 * reports its state through the class's own nativeOnMessageCallback on its own thread, as the
 * library does (STARTSUCCES once a file or push address is loaded, STOPSUCCES when it is unloaded).
 * Nothing is encoded or sent. Robolectric applies it to the start and every test through
 * robolectric.properties.
 */
@Implements(LiveShowMuxerNative.class)
public class ShadowLiveShowMuxerNative {

    private static final AtomicLong HANDLES = new AtomicLong(1);
    private static final Set<Long> LOADED = ConcurrentHashMap.newKeySet();
    private static final Set<Long> MIXING = ConcurrentHashMap.newKeySet();

    @RealObject
    private LiveShowMuxerNative self;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected long GetMuxerInsantce(int _sw, int _sh, int _ew, int _eh,
            int _vb, int _ab, int _fo, String _ufn, boolean bFaceBeauty) {
        return HANDLES.getAndIncrement();
    }

    @Implementation
    protected long GetMuxerInsantceAudio(int ab, String ufn) {
        return HANDLES.getAndIncrement();
    }

    @Implementation
    protected boolean LoadMuxerFile(Object obj, String _url, long _instance) {
        LOADED.add(_instance);
        report(obj, LiveShowMuxerNative.STARTSUCCES);
        return true;
    }

    @Implementation
    protected void UnLoadMuxerFile(long _instance) {
        MIXING.remove(_instance);
        if (LOADED.remove(_instance)) {
            report(self, LiveShowMuxerNative.STOPSUCCES);
        }
    }

    @Implementation
    protected boolean Reconnect(String _url, long _instance) {
        return LOADED.contains(_instance);
    }

    @Implementation
    protected boolean SetReconnectUrl(String _url, long _instance) {
        return LOADED.contains(_instance);
    }

    @Implementation
    protected void PauseMuxer(long _instance) {
    }

    @Implementation
    protected void ResumeMuxer(long _instance) {
    }

    /** No frame is decoded here, so the picture stays as the caller made it. */
    @Implementation
    protected void TakePicture(long _instance, int[] _pdata) {
    }

    /** 0 when the mix starts, as the callers read a negative result as failure. */
    @Implementation
    protected int AMixStart(long _instance) {
        MIXING.add(_instance);
        return 0;
    }

    @Implementation
    protected String AMixGetError(long _instance) {
        return null;
    }

    @Implementation
    protected void AMixPause(long _instance, boolean ispause) {
    }

    @Implementation
    protected boolean AMixStop(long _instance) {
        return MIXING.remove(_instance);
    }

    @Implementation
    protected void AMixSetMusicVolume(long _instance, float _vol) {
    }

    @Implementation
    protected void AMixSetRecordVolume(long _instance, float _vol) {
    }

    @Implementation
    protected boolean AMixSetMusicDelay(long _instance, int msec) {
        return MIXING.contains(_instance);
    }

    /** The library calls back from its own thread, never from the caller's. */
    private void report(final Object muxer, final int code) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(muxer, "nativeOnMessageCallback",
                        ClassParameter.from(int.class, code));
            }
        }, "muxer-" + code);
        t.setDaemon(true);
        t.start();
    }
}
