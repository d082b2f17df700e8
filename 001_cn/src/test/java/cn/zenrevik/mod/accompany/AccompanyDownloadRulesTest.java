package cn.zenrevik.mod.accompany;

import static cn.zenrevik.mod.accompany.AccompanyDownloadPlayTest.goLive;
import static cn.zenrevik.mod.accompany.AccompanyDownloadPlayTest.item;
import static cn.zenrevik.mod.accompany.AccompanyDownloadPlayTest.openSongs;
import static cn.zenrevik.mod.accompany.AccompanyDownloadPlayTest.playButton;
import static cn.zenrevik.mod.accompany.AccompanyDownloadPlayTest.saved;
import static cn.zenrevik.mod.accompany.AccompanyDownloadPlayTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.livereord.LiveRecordFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Accompaniments that can't be had: the anchor is told and nothing is kept. */
@RunWith(RobolectricTestRunner.class)
public class AccompanyDownloadRulesTest {

    @Test
    public void aSongThatCantBeDownloadedIsToldAndNotKept() {
        LiveRecordFragment page = goLive();
        RecyclerView list = openSongs(page);
        // the server has no accompaniment of this one: it answers with a message, nothing is fetched
        final String none = item(list, "稻香").getId();
        playButton(list, "稻香").performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("下载稻香失败")));
        assertTrue(saved(none) == null);
        assertEquals(0, served(none));

        // no room on the device: the files are refused as they start, none is left
        AccompanyDownloadPlayTest.freeSpace(0);
        final String id = item(list, "夜曲").getId();
        playButton(list, "夜曲").performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("下载夜曲失败")));
        assertTrue(ShadowToast.showedToast("剩余空间不足，下载失败"));
        assertEquals(2, served(id));
        assertTrue(saved(id) == null);
        AccompanyMusic m = new AccompanyMusic();
        m.setId(id);
        assertTrue(!new File(m.getSrcLocal()).exists() && !new File(m.getAccompayLocal()).exists()
                && !new File(m.getSrcLocalTemp()).exists() && !new File(m.getAccompayLocalTemp()).exists());
    }
}
