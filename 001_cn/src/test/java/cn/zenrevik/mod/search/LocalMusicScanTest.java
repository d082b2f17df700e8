/*
 * Sets up a fake media-store provider whose rows pair an audio path with a duration, writes small
 * files into the app's files directory, and checks which rows the local-music scan turns into
 * songs. The scan is started through the manager obtained from the login manager. It reports
 * completion to observers attached under the search-song type, and the test waits for that report
 * before reading the song list. The expected durations match the store rows (200000 for
 * Later.mp3), not the 180000 ms registered with the media player for every file.
 */
package cn.zenrevik.mod.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.SearchSongObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The local-music scan the add-music screen starts: the device's media store lists audio files;
 * existing .mp3 files become songs named by their tags.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicScanTest {

    /** The device's media store: the audio rows it would list. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static, so the test fills it before the provider is registered and the provider instance
         * reads the same list when it is queried.
         */
        static final List<Object[]> ROWS = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns are path then duration, so each row array the test adds must use that order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The scan only queries, so the remaining provider operations return nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Pads with NUL characters up to size; for example "Jay" becomes 3 letters plus 27 NULs, 30
     * characters. Text already at or over size is returned unchanged.
     */
    private static String field(String text, int size) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < size) {
            sb.append('\0');
        }
        return sb.toString();
    }

    /** An mp3-named file; with a title it ends in an ID3v1 tag. */
    private static String file(File dir, String name, String title, String artist) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 256 zero bytes of body, so the tag, when present, is the last 128 bytes of the file.
            out.write(new byte[256]);
            if (title != null) {
                // ID3v1 layout: "TAG" 3 + title 30 + artist 30 + album 30 + year 4 + comment 30 +
                // genre 1 = 128 bytes. ISO-8859-1 writes each character as one byte, so these
                // lengths hold.
                String tag = "TAG" + field(title, 30) + field(artist, 30) + field("Album", 30) + "2000" + field("", 30) + "\0";
                out.write(tag.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        // Gives the shadowed media player a known duration of 180000 ms and no preparation delay
        // for this path, so a player set to the file can report a duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        return f.getAbsolutePath();
    }

    @Test
    public void scanListsExistingMp3SongsByTagOrFileName() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Four rows: a tagged mp3, an untagged mp3, a tagged wav, and an mp3 path that is never
        // written to disk.
        MediaStoreRows.ROWS.add(new Object[] {file(dir, "zz.mp3", "Sunny Day", "Jay"), 180000});
        MediaStoreRows.ROWS.add(new Object[] {file(dir, "Later.mp3", null, null), 200000});
        MediaStoreRows.ROWS.add(new Object[] {file(dir, "voice.wav", "Voice", "Me"), 1000});
        MediaStoreRows.ROWS.add(new Object[] {new File(dir, "gone.mp3").getAbsolutePath(), 1000});
        // Registered under the media-store authority, so the scan's queries through the content
        // resolver reach these rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreRows());

        // The add-music screen listens while it is open; the scan reports to its listeners.
        final int[] heard = new int[1];
        ObserverManager.attach(ObserverType.OBSERVER_SEARCHSONG, new SearchSongObserver() {
            @Override
            public void onLocalMusicLoaded() {
                heard[0]++;
            }
        });
        SearchService music = LoginManager.getLocalMusicManager();
        music.loadLocalMusic(RuntimeEnvironment.getApplication());
        assertTrue(AppRun.waitFor(() -> heard[0] > 0));
        List<String> songs = new ArrayList<String>();
        for (Music m : music.getLocalMusic()) {
            // Name, artist and duration joined by slashes, so one string comparison checks all
            // three for every song in order.
            songs.add(m.getName() + "/" + m.getArtist() + "/" + m.getDuration());
        }
        // Not .mp3 or not on the disk: skipped. Without tags a song is "unknown song" by "unknown singer".
        assertEquals("[Sunny Day/Jay/180000, 未知歌曲/未知歌手/200000]", songs.toString());
    }
}
