package cn.zenrevik.host;

import android.media.MediaMetadataRetriever;

import org.raltelix.ShadowLiveShowMuxerNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Stand-in for the platform's metadata retriever on a file that the muxer stand-in
 * (ShadowLiveShowMuxerNative) records: opening it waits until the recording is finished; the
 * length and frames are Robolectric's ShadowMediaMetadataRetriever's. Applied through
 * robolectric.properties.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowRecordedMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        ShadowLiveShowMuxerNative.awaitRecorded(path);
        super.setDataSource(path);
    }
}
