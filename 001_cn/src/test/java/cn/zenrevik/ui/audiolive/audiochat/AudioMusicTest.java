package cn.zenrevik.ui.audiolive.audiochat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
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

/** The audio live's music: the online song library with its search, and adding downloaded songs to the play list. */
@RunWith(RobolectricTestRunner.class)
public class AudioMusicTest {

    @Before
    public void freshStack() {
        FragmentControl.getInstance().clearStack();
    }

    private static boolean listed(String id) {
        for (Music m : MusicDao.getInstance().queryMusics(false)) {
            if (id.equals(m.getId())) {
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
        assertTrue(String.valueOf(AppRun.waitFor(() -> library.getView() != null) ? AppRun.texts(library.getView()) : null),
                AppRun.waitFor(() -> AppRun.texts(library.getView()).contains("晴天")
                        && AppRun.texts(library.getView()).contains("后来")
                        && AppRun.texts(library.getView()).contains("4分钟")));
        assertFalse(AppRun.texts(library.getView()).contains("Ta没有照片!"));

        FragmentNavigator.openSearchSong();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioSearchMusicFragment));
    }

    @Test
    public void aTickedDownloadedSongJoinsThePlayListOnConfirm() throws Exception {
        AppRun.startMain();
        assertTrue(AppRun.login("xiaoyu", "123456"));
        Music song = new Music();
        song.setId("7301");
        song.setName("夜曲");
        song.setArtist("周杰伦");
        java.io.File file = new java.io.File(cn.zenrevik.ui.shortvideorecord.RecordPathUtils.getMusicDataPath("7301"));
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[] {1, 2, 3});
        song.setLocalPath(file.getAbsolutePath());
        MusicDao.getInstance().saveMusic(song, true);
        assertFalse(listed("7301"));

        PageJumper.openAudioAddMusic(null);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioAddMusicFragment));
        final Fragment add = AppRun.top();
        assertTrue(AppRun.waitFor(() -> add.getView() != null) ? String.valueOf(AppRun.texts(add.getView())) : "no view",
                AppRun.waitFor(() -> AppRun.texts(add.getView()).contains("夜曲")));
        CheckBox tick = AppRun.find(add.getView().findViewById(R.id.recyclerView), CheckBox.class, false);
        assertFalse(tick.isChecked());
        tick.performClick();
        add.getView().findViewById(R.id.music_queding).performClick();
        assertTrue(AppRun.waitFor(() -> listed("7301") && !(AppRun.top() instanceof AudioAddMusicFragment)));
    }
}
