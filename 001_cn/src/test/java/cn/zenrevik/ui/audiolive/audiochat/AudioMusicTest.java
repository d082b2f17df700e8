package cn.zenrevik.ui.audiolive.audiochat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.database.accompany.MusicDao;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.ArrayList;
import java.util.List;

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

    private static void texts(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<String> shown(Fragment screen) {
        List<String> out = new ArrayList<String>();
        texts(screen.getView(), out);
        return out;
    }

    private static CheckBox firstCheck(View v) {
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox c = firstCheck(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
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
        assertTrue(String.valueOf(AppRun.waitFor(() -> library.getView() != null) ? shown(library) : null),
                AppRun.waitFor(() -> shown(library).contains("晴天") && shown(library).contains("后来")
                        && shown(library).contains("4分钟")));
        assertFalse(shown(library).contains("Ta没有照片!"));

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
        assertTrue(AppRun.waitFor(() -> add.getView() != null) ? String.valueOf(shown(add)) : "no view",
                AppRun.waitFor(() -> shown(add).contains("夜曲")));
        CheckBox tick = firstCheck(add.getView().findViewById(R.id.recyclerView));
        assertFalse(tick.isChecked());
        tick.performClick();
        add.getView().findViewById(R.id.music_queding).performClick();
        assertTrue(AppRun.waitFor(() -> listed("7301") && !(AppRun.top() instanceof AudioAddMusicFragment)));
    }
}
