package cn.zenrevik.host;

import android.media.MediaExtractor;

import org.raltelix.ShadowLiveShowMuxerNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

/**
 * Stand-in for the platform's media extractor on a file that the muxer stand-in
 * (ShadowLiveShowMuxerNative) records: opening it waits until the recording is finished, as a
 * file is readable once its muxer has closed it; the tracks are Robolectric's ShadowMediaExtractor's.
 * Applied through robolectric.properties.
 */
@Implements(MediaExtractor.class)
public class ShadowRecordedMediaExtractor extends ShadowMediaExtractor {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        ShadowLiveShowMuxerNative.awaitRecorded(path);
        super.setDataSource(path);
    }
}
