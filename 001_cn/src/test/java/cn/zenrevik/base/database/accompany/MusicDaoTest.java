/*
 * Exercises the MusicDao singleton against real files in the app's cache directory, since its
 * lists return only rows whose local files exist. Helpers build rows and reduce result lists to
 * ids, so order and membership are compared directly.
 */
package cn.zenrevik.base.database.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The downloaded accompaniment and audio-live music rows: saving the same id again updates its
 * row, only rows whose files are still on disk are listed, and the download table stays apart.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicDaoTest {

    /**
     * Writes 2048 zero bytes so the path exists on disk and returns its absolute path for the row.
     */
    private static String file(String name) throws IOException {
        File f = new File(App.getInstance().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[2048]);
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * Accepts both row types, so one helper serves the accompaniment and the music lists.
     */
    private static List<String> ids(List<? extends Object> rows) {
        List<String> out = new ArrayList<String>();
        for (Object o : rows) {
            out.add(o instanceof Music ? ((Music) o).getId() : ((AccompanyMusic) o).getId());
        }
        return out;
    }

    private static AccompanyMusic accompaniment(String id, String name, String src, String acc) {
        AccompanyMusic m = new AccompanyMusic();
        m.setId(id);
        m.setName(name);
        m.setSrcLocal(src);
        m.setAccompayLocal(acc);
        return m;
    }

    private static Music music(String id, String name, String path) {
        Music m = new Music();
        m.setId(id);
        m.setName(name);
        m.setDuration(200);
        m.setLocalPath(path);
        return m;
    }

    @Test
    public void accompanimentRowsAreKeptPerSongAndListedWhileAFileExists() throws IOException {
        MusicDao dao = MusicDao.getInstance();
        // The second save of 7001 replaces the first row, its name and accompaniment path
        // included, and it is listed because that file exists; 7002 points at missing files so it
        // is left out, and saving null is ignored without throwing.
        dao.saveAccompanyMusic(accompaniment("7001", "晴天", file("7001.mp3"), null));
        dao.saveAccompanyMusic(accompaniment("7001", "晴天（伴奏）", null, file("7001_acc.mp3")));
        dao.saveAccompanyMusic(accompaniment("7002", "后来", "/nowhere/7002.mp3", "/nowhere/7002_acc.mp3"));
        dao.saveAccompanyMusic(null);

        List<AccompanyMusic> rows = dao.getAccompanyMusics();
        assertEquals(Arrays.asList("7001"), ids(rows));
        assertEquals("晴天（伴奏）", rows.get(0).getName());
        assertTrue(rows.get(0).getAccompayLocal().endsWith("7001_acc.mp3"));
    }

    @Test
    public void anAccompanimentKeepsItsDuration() throws IOException {
        MusicDao dao = MusicDao.getInstance();
        // Both files exist so the row is listed, and the duration set after building it must come
        // back unchanged.
        AccompanyMusic m = accompaniment("7001", "晴天", file("7001.mp3"), file("7001_acc.mp3"));
        m.setDuration(215);
        dao.saveAccompanyMusic(m);
        assertEquals(215, dao.getAccompanyMusics().get(0).getDuration());
    }

    @Test
    public void audioMusicAndDownloadTablesAreApartAndDeleteTouchesOnlyTheList() throws IOException {
        MusicDao dao = MusicDao.getInstance();
        Music a = music("8001", "成都", file("8001.mp3"));
        Music b = music("8002", "南山南", file("8002.mp3"));
        Music gone = music("8003", "稻香", "/nowhere/8003.mp3");
        // saveMusics fills the list table, leaving out 8003 on reading since its file is missing;
        // saveMusic with true also puts 8001 where queryMusics(true) reads, and the later save
        // with false updates its list row.
        dao.saveMusics(Arrays.asList(a, b, gone));
        dao.saveMusic(a, true);
        a.setName("成都 live");
        dao.saveMusic(a, false);

        List<Music> list = dao.getMusics();
        assertEquals(Arrays.asList("8001", "8002"), ids(list));
        assertEquals("成都 live", list.get(0).getName());
        assertEquals(Arrays.asList("8001"), ids(dao.queryMusics(true)));

        // Deleting from the list leaves the row that queryMusics(true) returns.
        dao.deleteMusics(Arrays.asList(a));
        assertEquals(Arrays.asList("8002"), ids(dao.getMusics()));
        assertEquals(Arrays.asList("8001"), ids(dao.queryMusics(true)));
    }
}
