package cn.zenrevik.host;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the media player's decoder, which Robolectric's ShadowMediaPlayer lacks: a local
 * WAV or MPEG-1 layer III file played without media info of its own gets its length read from the
 * file (WAV header, MP3 frame bitrate), so the player prepares and reports a play position as on a
 * device; a local file that isn't there is refused as the platform's player does. Media info that a
 * test gives stays in force. Applied through robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class ShadowSongMediaPlayer extends ShadowMediaPlayer {

    private static final int[] MP3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        DataSource ds = DataSource.toDataSource(path);
        if (getMediaInfo(ds) == null) {
            if (path.startsWith("/") && !new File(path).exists()) {
                // as the platform's player, which opens a local file first
                throw new FileNotFoundException(path);
            }
            int ms = lengthMs(new File(path));
            if (ms > 0) {
                addMediaInfo(ds, new MediaInfo(ms, 0));
            }
        }
        super.setDataSource(path);
    }

    /** As the platform's player, whose prepare with no data source set is refused. */
    @Implementation
    @Override
    protected void prepareAsync() {
        if (getMediaInfo() == null) {
            throw new IllegalStateException("prepareAsync called with no data source");
        }
        super.prepareAsync();
    }

    /** 0 when the file is none of the two formats. */
    static int lengthMs(File f) {
        if (!f.isFile()) {
            return 0;
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] h = new byte[44];
            if (in.read(h) < 4) {
                return 0;
            }
            if (h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F') {
                int byteRate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
                return byteRate > 0 ? (int) ((f.length() - 44) * 1000 / byteRate) : 0;
            }
            // MPEG-1 layer III frame header: sync, version 1, layer III, bitrate index
            if ((h[0] & 0xff) == 0xff && (h[1] & 0xfe) == 0xfa) {
                int kbps = MP3_KBPS[(h[2] & 0xf0) >> 4];
                return kbps > 0 ? (int) (f.length() * 8 / kbps) : 0;
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
