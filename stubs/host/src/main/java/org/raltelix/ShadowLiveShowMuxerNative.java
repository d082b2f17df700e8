package org.raltelix;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native muxer behind LiveShowMuxerNative (libyuv, libSDL2 and libRalteLix can't
 * be had): the libraries are never loaded; a muxer is a handle that takes the recorders' frames and
 * reports its state through the class's own nativeOnMessageCallback on its own thread, as the
 * library does (STARTSUCCES once a file or push address is loaded, STOPSUCCES when it is unloaded).
 * Nothing is encoded or sent. A muxer loaded with a file path (the short-video recorder) leaves a
 * recorded file there when unloaded: the encoder size and the time it ran, with a blank picture
 * (the frames are not encoded), readable through Robolectric's MediaExtractor and
 * MediaMetadataRetriever shadows. Robolectric applies it to the start and every test through
 * robolectric.properties.
 */
@Implements(LiveShowMuxerNative.class)
public class ShadowLiveShowMuxerNative {

    private static final AtomicLong HANDLES = new AtomicLong(1);
    private static final Set<Long> LOADED = ConcurrentHashMap.newKeySet();
    private static final Set<Long> MIXING = ConcurrentHashMap.newKeySet();
    /** Encoder width and height of each muxer. */
    private static final Map<Long, int[]> SIZES = new ConcurrentHashMap<>();
    /** Files being recorded, by muxer: path and start time. */
    private static final Map<Long, Object[]> RECORDING = new ConcurrentHashMap<>();

    @RealObject
    private LiveShowMuxerNative self;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected long GetMuxerInsantce(int _sw, int _sh, int _ew, int _eh,
            int _vb, int _ab, int _fo, String _ufn, boolean bFaceBeauty) {
        long handle = HANDLES.getAndIncrement();
        SIZES.put(handle, new int[] {_ew, _eh});
        return handle;
    }

    @Implementation
    protected long GetMuxerInsantceAudio(int ab, String ufn) {
        return HANDLES.getAndIncrement();
    }

    @Implementation
    protected boolean LoadMuxerFile(Object obj, String _url, long _instance) {
        LOADED.add(_instance);
        if (_url != null && !_url.contains("://") && SIZES.containsKey(_instance)) {
            RECORDING.put(_instance, new Object[] {_url, SystemClock.uptimeMillis()});
        }
        report(obj, LiveShowMuxerNative.STARTSUCCES);
        return true;
    }

    @Implementation
    protected void UnLoadMuxerFile(long _instance) {
        MIXING.remove(_instance);
        Object[] rec = RECORDING.get(_instance);
        if (rec != null) {
            int[] size = SIZES.get(_instance);
            finish((String) rec[0], size[0], size[1], SystemClock.uptimeMillis() - (Long) rec[1]);
            synchronized (RECORDING) {
                RECORDING.remove(_instance);
                RECORDING.notifyAll();
            }
        }
        if (LOADED.remove(_instance)) {
            report(self, LiveShowMuxerNative.STOPSUCCES);
        }
    }

    /** A recording muxer starts its file over (the recorder's retake). */
    @Implementation
    protected boolean Reconnect(String _url, long _instance) {
        if (RECORDING.containsKey(_instance)) {
            RECORDING.put(_instance, new Object[] {_url, SystemClock.uptimeMillis()});
        }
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

    /** Waits (a few seconds at most) while a muxer still records to path. */
    public static void awaitRecorded(String path) {
        synchronized (RECORDING) {
            for (int i = 0; i < 50 && isRecording(path); i++) {
                try {
                    RECORDING.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static boolean isRecording(String path) {
        for (Object[] rec : RECORDING.values()) {
            if (rec[0].equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** The file is written and its track, length and one frame a second made known. */
    private static void finish(String path, int width, int height, long ms) {
        byte[] frame = new byte[width * height * 3 / 2];
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(frame);
        } catch (IOException e) {
            return;
        }
        DataSource ds = DataSource.toDataSource(path);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, ms * 1000);
        ShadowMediaExtractor.addTrack(ds, format, frame);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        for (long t = 0; t <= ms; t += 1000) {
            Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blank.eraseColor(0xff000000);
            ShadowMediaMetadataRetriever.addFrame(ds, t * 1000, blank);
        }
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
