/*
 * Tests accompaniment playback on the live screen and in the music players against the records
 * kept by TestServer. goLive logs in, opens the recording page and starts the broadcast.
 * openSongs, item and playButton then reach a song's row through the list's adapter. saved, served
 * and room read the local accompaniment table and the server's records to confirm what was fetched
 * and kept. The other tests build short WAV files with localSong and read the play statistic that
 * the server receives when a song ends or is stopped.
 */
package cn.zenrevik.mod.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.database.accompany.MusicDao;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live2.AudioRalteLix;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.audiolive.audiorecord.AudioLiveRecordFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livereord.LiveRecordFragment;
import cn.zenrevik.ui.livereord.LiveRecordFragmentTest;
import cn.zenrevik.ui.main.LiveRecordSelectFragmentTest;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.song.AnchorSongListFragment;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * On air, the anchor opens the song list from the live screen and plays an accompaniment: the
 * original and the accompaniment download (p2p library stand-in, files from the server), the song
 * is kept in the accompaniment table, plays, and the lyric panel shows it with its running time.
 */
@RunWith(RobolectricTestRunner.class)
public class AccompanyDownloadPlayTest {

    /** The device's room for downloads. */
    static void freeSpace(long bytes) {
        // Both external storage and the data directory get the same numbers. ShadowStatFs counts
        // 4096-byte blocks, so freeSpace(10000) gives 2 free blocks (8192 bytes) and freeSpace(0)
        // gives none, while the total stays at 1 << 20 blocks.
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(dir, 1 << 20, (int) (bytes / 4096), (int) (bytes / 4096));
        }
    }

    /**
     * Puts the test account on air and returns the recording page only once TestServer's record
     * for room 10001 shows livestatus "2".
     */
    static LiveRecordFragment goLive() {
        AppRun.startMain();
        LiveRecordSelectFragmentTest.onWifi();
        assertTrue(AppRun.login("xiaoyu", "123456"));
        FragmentNavigator.openLiveRecord();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LiveRecordFragment && AppRun.top().getView() != null));
        LiveRecordFragment page = (LiveRecordFragment) AppRun.top();
        LiveRecordFragmentTest.surfaceCreated(page);
        // Start is pressed only after the recorder reports its preview ready.
        assertTrue(AppRun.waitFor(() -> LoginManager.getLiveRecordMgr().isPreviewReady()));
        page.getView().findViewById(R.id.btn_start).performClick();
        assertTrue(AppRun.waitFor(() -> "2".equals(room("10001").get("livestatus"))));
        return page;
    }

    /** The song list from the live screen's song button, once its accompaniment rows show. */
    static RecyclerView openSongs(LiveRecordFragment page) {
        // The song list opens on top of the live page; it is returned only after its first song's
        // row shows, so the adapter's items are loaded.
        page.getView().findViewById(R.id.order_song_img).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AnchorSongListFragment && AppRun.top().getView() != null));
        Fragment songs = AppRun.top();
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(songs.getView(), "晴天")));
        return AppRun.find(songs.getView(), RecyclerView.class, true);
    }

    static Music item(RecyclerView list, String name) {
        // Searches the adapter's data rather than the rows on screen, so a song scrolled out of
        // view is still found; returns null when no Music has that name.
        for (Object o : ((KWRecyclerBaseAdapter) list.getAdapter()).items) {
            if (o instanceof Music && name.equals(((Music) o).getName())) {
                return (Music) o;
            }
        }
        return null;
    }

    /** The row's play button (the text beside the song's name). */
    static View playButton(RecyclerView list, String name) {
        // Scrolling to the item's adapter index makes the recycler bind that row even if it was
        // off screen; the wait then finds the title among the bound views.
        list.scrollToPosition(((KWRecyclerBaseAdapter) list.getAdapter()).items.indexOf(item(list, name)));
        assertTrue(AppRun.waitFor(() -> AppRun.find(list, name, true) != null));
        TextView title = AppRun.find(list, name, true);
        // The title sits one level inside the row, so its grandparent is the row, and the row's
        // second child is the play control.
        ViewGroup row = (ViewGroup) title.getParent().getParent();
        return row.getChildAt(1);
    }

    static AccompanyMusic saved(String id) {
        // Reads the accompaniment table through MusicDao; null means the song was never kept.
        for (AccompanyMusic m : MusicDao.getInstance().getAccompanyMusics()) {
            if (id.equals(m.getId())) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, String> room(String id) {
        for (Map<String, String> r : TestServer.start().records("room")) {
            if (id.equals(r.get("id"))) {
                return r;
            }
        }
        return null;
    }

    static int served(String id) {
        int n = 0;
        // Each accdown record is one file served for a song, so downloading both files of a song
        // adds 2.
        for (Map<String, String> r : TestServer.start().records("accdown")) {
            n += id.equals(r.get("song")) ? 1 : 0;
        }
        return n;
    }

    private static TextView panelText(View root, int id) {
        TextView t = (TextView) root.findViewById(id);
        // A view that exists but is not shown counts as absent, so every panel check fails while
        // the panel is hidden.
        return t != null && t.isShown() ? t : null;
    }

    @Test
    public void chosenOnTheLiveScreenAnAccompanimentDownloadsAndPlaysInTheLyricPanel() {
        LiveRecordFragment page = goLive();
        RecyclerView list = openSongs(page);
        final String first = item(list, "晴天").getId();
        final String next = item(list, "后来").getId();
        // Counted before the click, so only the files fetched by this download are compared.
        final int before = served(first);
        playButton(list, "晴天").performClick();

        // both files come from the server and the song is kept with its local files
        assertTrue(AppRun.waitFor(() -> saved(first) != null));
        // Two more records: one for the original and one for the accompaniment.
        assertEquals(before + 2, served(first));
        AccompanyMusic row = saved(first);
        assertEquals("晴天", row.getName());
        // The table row alone is not enough; both local paths must point to existing files.
        assertTrue(new File(row.getAccompayLocal()).isFile() && new File(row.getSrcLocal()).isFile());

        // back on the live screen the lyric panel shows the song and its running time
        FragmentControl.getInstance().closeCurrentFragment();
        assertTrue(AppRun.waitFor(() -> AppRun.top() == page));
        final View root = page.getView();
        // "00:01" is the running time once the song has played for one second.
        assertTrue(AppRun.waitFor(() -> panelShows(root, "晴天", "00:01")));

        // another one chosen meanwhile downloads without stopping the song
        list = openSongs(page);
        playButton(list, "后来").performClick();
        FragmentControl.getInstance().closeCurrentFragment();
        // The time shown when the second song was picked. Later the first song's time must be past
        // it, which proves it played on during the download; "mm:ss" strings compare in time
        // order, e.g. "00:03".compareTo("00:02") > 0.
        final String chosenAt = panelText(root, R.id.tv_song_time).getText().toString();
        assertTrue(AppRun.waitFor(() -> saved(next) != null));
        assertTrue(AppRun.waitFor(() -> panelShows(root, "晴天", null)
                && panelText(root, R.id.tv_song_time).getText().toString().compareTo(chosenAt) > 0));
        // the 5 s song ends and the panel goes
        assertTrue(AppRun.waitFor(() -> panelText(root, R.id.tv_song_name) == null));

        // the first one chosen again is sung from its files: nothing is downloaded again
        list = openSongs(page);
        playButton(list, "晴天").performClick();
        FragmentControl.getInstance().closeCurrentFragment();
        assertTrue(AppRun.waitFor(() -> panelShows(root, "晴天", "00:01")));
        // An unchanged count shows that the kept files were used and no file was requested again.
        assertEquals(before + 2, served(first));

        // the panel's stop ends it and the song still waiting is sung
        root.findViewById(R.id.iv_stopplay_music).performClick();
        // Stopping the current song starts the one waiting, from its beginning.
        assertTrue(AppRun.waitFor(() -> panelShows(root, "后来", "00:01")));
    }

    @Test
    public void aSongPlayedToItsEndIsReportedAsCompleteAndOneStoppedAsInterrupted() throws IOException {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        // The one-second song is left to play to its end; a song played through is reported with
        // result "0".
        LoginManager.getPlayMgr().play(localSong("S1", 1), "L81");
        assertTrue(AppRun.waitFor(() -> playResult("L81") != null));
        assertEquals("0", playResult("L81"));

        LoginManager.getPlayMgr().play(localSong("S2", 30), "L82");
        // Stop is called only after the track position has moved, so the song was really playing
        // when it was interrupted.
        assertTrue(AppRun.waitFor(() -> ((PlayManager) LoginManager.getPlayMgr()).getTrack().getCurrentPosition() > 0));
        LoginManager.getPlayMgr().stop();
        assertTrue(AppRun.waitFor(() -> playResult("L82") != null));
        assertEquals("2", playResult("L82"));
    }

    @Test
    public void thePlaylistPlayerTellsASongsPositionAndLengthAndResumedWhilePlayingPlaysOn() throws IOException {
        PlayerController player = new PlayerController();
        // play takes the file path directly, so this player needs no login or live id.
        player.play(localSong("S4", 30).getLocalPath());
        player.pause();
        assertTrue(AppRun.waitFor(() -> player.getPosition() > 0));
        // 30000 ms comes from 240000 data bytes at 8000 bytes a second, as localSong writes them.
        assertEquals(30000, player.getDuration());
        assertTrue(player.getPosition() < 30000);
        player.resume();
        // The position is read after resume and must move past that point.
        final long at = player.getPosition();
        assertTrue(AppRun.waitFor(() -> player.getPosition() > at));
        player.release();
    }

    @Test
    public void aSongEndingWithItsObserversOffStillTakesTheMusicOutOfTheAudioShow() throws IOException {
        android.app.Activity main = AppRun.startMain();
        assertTrue(AppRun.loginAndSettle("xiaobai", "123456"));
        // The record-select button opens a dialog, and its continue button leads to the audio live
        // page.
        main.findViewById(R.id.record_select_img).performClick();
        AppRun.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioLiveRecordFragment && AppRun.top().getView() != null));
        View show = AppRun.top().getView();
        ((EditText) show.findViewById(R.id.et_audio_topic)).setText("夜里聊聊老歌");
        AppRun.clickable(show, "开始").performClick();
        // Music is played only once the recorder is pushing the stream.
        assertTrue(AppRun.waitFor(() -> ((AudioRalteLix) LoginManager.getRecorder()).isPushing()));

        PlayController track = ((PlayManager) LoginManager.getPlayMgr()).getTrack();
        // With the track's observers switched off, the step that takes the music out of the show
        // when the song ends cannot depend on them.
        track.setObserverEnabled(false);
        LoginManager.getPlayMgr().play(localSong("S5", 1), "L85");
        assertEquals(0, LoginManager.getAudioManager().startAudio());
        assertTrue(AppRun.waitFor(() -> playResult("L85") != null));
        // the mix was already taken out when the song ended
        assertFalse(LoginManager.getAudioManager().stopAudio());
        // Observers are switched back on so that later tests see a normal track.
        track.setObserverEnabled(true);

        show.findViewById(R.id.btn_stop).performClick();
        AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定", false).performClick();
        // The show has ended once the server's record for room 10007 shows livestatus "1".
        assertTrue(AppRun.waitFor(() -> TestServer.start().records("room").stream()
                .anyMatch(r -> "10007".equals(r.get("id")) && "1".equals(r.get("livestatus")))));
        // Closing the pages and starting fresh leaves no show or page behind for the next test.
        AppRun.closePages();
        AppRun.freshStart();
    }

    /** A local WAV song of the given length (8-bit mono at 8000 Hz). */
    private static Music localSong(String id, int seconds) throws IOException {
        // Written to the app's cache directory under the id, so a second call with the same id
        // overwrites the file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".wav");
        // A 44-byte WAV header plus 8000 bytes per second: one second gives 8044 bytes, thirty
        // give 240044.
        byte[] wav = new byte[44 + 8000 * seconds];
        System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
        // Offsets 28 and 29 are the low bytes of the header's little-endian byte rate: 8000 & 0xff
        // is 0x40 and 8000 >> 8 is 0x1F, and 0x1F40 is 8000 bytes a second.
        wav[28] = (byte) (8000 & 0xff);
        wav[29] = (byte) (8000 >> 8);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(wav);
        }
        Music m = new Music();
        m.setId(id);
        m.setName(id);
        m.setLocalPath(f.getPath());
        return m;
    }

    /** The result of the play statistic for the live id, or null before it reaches the server. */
    private static String playResult(String liveId) {
        for (Map<String, String> r : TestServer.start().records("stat")) {
            // Only the first matching playsong record is read, so each test uses its own live id.
            if ("playsong".equals(r.get("act")) && liveId.equals(r.get("liveid"))) {
                return r.get("result");
            }
        }
        return null;
    }

    /** The lyric panel shows the song, at the time when one is given. */
    private static boolean panelShows(View root, String song, String time) {
        TextView name = panelText(root, R.id.tv_song_name);
        TextView at = panelText(root, R.id.tv_song_time);
        // Both views must be shown; a null time checks the song name alone.
        return name != null && at != null && song.contentEquals(name.getText())
                && (time == null || time.contentEquals(at.getText()));
    }
}
