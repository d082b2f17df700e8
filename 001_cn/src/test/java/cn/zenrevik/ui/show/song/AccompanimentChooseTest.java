package cn.zenrevik.ui.show.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.room.fragment.RoomSongTest;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A viewer's song pick waits in the anchor's chosen-songs tab, and the anchor agrees to it there. */
@RunWith(RobolectricTestRunner.class)
public class AccompanimentChooseTest {

    private static String pickStatus(String song) {
        for (Map<String, String> r : TestServer.start().records("songpick")) {
            if (song.equals(r.get("song"))) {
                return r.get("status");
            }
        }
        return null;
    }

    @Test
    public void theAnchorAgreesToAViewersPickInTheChosenSongsTab() throws Exception {
        // a viewer in yueyue's room picks a song, as the room's song page sends it
        AppRun.enterRoomAs("tester", "10008");
        assertEquals("true:", RoomSongTest.requestSong("夜曲", "周杰伦", "想听"));

        // the anchor of the room opens the song page's chosen-songs tab: the pick waits there
        assertTrue(AppRun.login("yueyue", "123456"));
        FragmentNavigator.openAnchorSongList(true);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AnchorSongListFragment && AppRun.top().getView() != null));
        final Fragment page = AppRun.top();
        page.getView().findViewById(R.id.anchor_song_tab_choose).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(page.getView(), "《夜曲》")));
        assertTrue(AppRun.hasText(page.getView(), "待处理的点歌"));

        // agreeing: the server holds the pick as agreed, the anchor is told
        ViewGroup row = (ViewGroup) AppRun.find(page.getView(), "《夜曲》", true).getParent().getParent();
        View agree = AppRun.find(row, "同意", true);
        agree.performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("同意成功")));
        assertEquals("2", pickStatus("夜曲"));
    }
}
