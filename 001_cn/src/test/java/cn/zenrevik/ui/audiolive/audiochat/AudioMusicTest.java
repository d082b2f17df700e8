/*
 * Drives the audio live's music pages as a logged-in user. It checks that the online library lists
 * the server's songs and opens search, that a song's download button stores it as downloaded, and
 * that the add-music page moves a ticked downloaded song onto the play list. MusicDao is read
 * directly to confirm each step landed, and one test checks two duration formatters on their own.
 */
package cn.zenrevik.ui.audiolive.audiochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.database.accompany.MusicDao;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.PageJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The audio live's music: the online song library with its search and downloads, and adding downloaded songs to the play list. */
@RunWith(RobolectricTestRunner.class)
public class AudioMusicTest {

    @Before
    public void freshStack() {
        // Pages left over from an earlier test would stay on the navigation stack, and the top()
        // checks below would see them.
        FragmentControl.getInstance().clearStack();
    }

    /** Whether MusicDao holds a song of the name: downloaded ones, or (not downloaded) the play list. */
    private static boolean listed(String name, boolean downloaded) {
        // Scans linearly by exact name and returns at the first match.
        for (Music m : MusicDao.getInstance().queryMusics(downloaded)) {
            if (name.equals(m.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSongLibraryListsTheServersSongsAndOpensItsSearch() {
        AppRun.startMain();
        assertTrue(AppRun.login("xiaoyu", "123456"));
        FragmentNavigator.openOnlineMusic();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioMusicFragment));
        final Fragment library = AppRun.top();
        // The message argument is evaluated first: it waits for the view and lists its texts, or
        // reads "null" if no view came, so a failure shows what the page held.
        assertTrue(String.valueOf(AppRun.waitFor(() -> library.getView() != null) ? AppRun.texts(library.getView()) : null),
                AppRun.waitFor(() -> AppRun.texts(library.getView()).contains("晴天")
                        && AppRun.texts(library.getView()).contains("后来")
                        && AppRun.texts(library.getView()).contains("4分钟")));
        assertFalse(AppRun.texts(library.getView()).contains("Ta没有照片!"));

        FragmentNavigator.openSearchSong();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioSearchMusicFragment));
    }

    @Test
    public void aSongsLengthJustUnderAWholeMinuteShowsTheNextMinute() {
        // The play list rows and the song rows round 59.6 s up to a whole minute, not to "00:60".
        assertEquals("01:00", AudioPlayMusicView.formatDuration(59600));
        // 239700 ms is 239.7 s, which rounds up to 240 s and so reads as four whole minutes.
        assertEquals("04:00", PlayMusicAdapter.formatDuration(239700));
    }

    @Test
    public void aSongDownloadedFromTheLibraryJoinsThePlayListOnConfirm() {
        AppRun.startMain();
        assertTrue(AppRun.login("xiaoyu", "123456"));
        FragmentNavigator.openOnlineMusic();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioMusicFragment && AppRun.top().getView() != null));
        final View library = AppRun.top().getView();
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(library, "晴天")));
        // The 下载 button is looked up within the title's parent, so it is the one on 晴天's own row
        // and not another song's.
        AppRun.find((View) AppRun.find(library, "晴天", true).getParent(), "下载", true).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("缓存歌曲请等待")));
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("晴天下载完成") && AppRun.hasText(library, "已下载")
                && listed("晴天", true)));
        // Downloading alone must not put the song on the play list; only the add page's confirm
        // does that.
        assertFalse(listed("晴天", false));
        // the next song tapped downloads too
        AppRun.find((View) AppRun.find(library, "后来", true).getParent(), "下载", true).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("后来下载完成") && listed("后来", true)));

        PageJumper.openAudioAddMusic(null);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioAddMusicFragment));
        final Fragment add = AppRun.top();
        assertTrue(AppRun.waitFor(() -> add.getView() != null) ? String.valueOf(AppRun.texts(add.getView())) : "no view",
                AppRun.waitFor(() -> AppRun.texts(add.getView()).contains("晴天")));
        View row = AppRun.find(add.getView(), "晴天", true);
        // Climbs from the title text to the first ancestor holding a CheckBox, which is the row;
        // hidden boxes count here because shown is false.
        while (AppRun.find(row, CheckBox.class, false) == null) {
            row = (View) row.getParent();
        }
        CheckBox tick = AppRun.find(row, CheckBox.class, false);
        // The box starts unticked, so the click below ticks it rather than clearing it.
        assertFalse(tick.isChecked());
        tick.performClick();
        add.getView().findViewById(R.id.music_queding).performClick();
        // Confirm must both add the ticked song to the play list and close the add page.
        assertTrue(AppRun.waitFor(() -> listed("晴天", false) && !(AppRun.top() instanceof AudioAddMusicFragment)));
    }
}
