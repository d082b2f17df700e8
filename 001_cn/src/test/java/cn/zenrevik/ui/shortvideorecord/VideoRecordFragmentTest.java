/*
 * Follows a short video from the select screen to a published work, as a logged-in user on wifi.
 * The select screen's record icon opens the recorder. The test fires the camera surface's callback
 * by hand and waits for the song grid, whose first song becomes the title. Start cuts a clip from
 * that song, a count-down runs, and a back press while recording brings up a confirm dialog that
 * the test cancels. When the clip ends, the publish page opens, and its button sends a work to the
 * server. The last show record for uid 10007 must carry the first song's id and a 30.0 duration.
 */
package cn.zenrevik.ui.shortvideorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.server.ShowServer;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.main.LiveRecordSelectFragment;
import cn.zenrevik.ui.main.LiveRecordSelectFragmentTest;
import cn.zenrevik.ui.utils.PageJumper;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recording a short video: the recorder opened from the select screen, the song clip cut, recorded and published. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordFragmentTest {

    @Test
    public void anchorOpensRecorderCutsTheClipAndRecords() throws Exception {
        ShowServer server = TestServer.start();
        AppRun.startMain();
        // The select test's helper puts the device on wifi before the select screen opens.
        LiveRecordSelectFragmentTest.onWifi();
        assertTrue(AppRun.login("xiaobai", "123456"));

        PageJumper.openLiveRecordSelect();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LiveRecordSelectFragment));
        View select = AppRun.top().getView();
        // This is a real 2.1 s pause, and the main looper is drained after it, so tasks posted by
        // then have run before the icon is clicked.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idle();
        select.findViewById(R.id.short_record_img).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof VideoRecordFragment));
        // the host creates the camera preview's surface
        SurfaceView surface = (SurfaceView) AppRun.top().getView().findViewById(R.id.record_video_glsurfaceview);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Only the recorder fragment's own callbacks get surfaceCreated, matched by class-name
            // prefix.
            if (c.getClass().getName().startsWith(VideoRecordFragment.class.getName())) {
                c.surfaceCreated(surface.getHolder());
            }
        }

        // the song list arrives and its first song is chosen and downloaded from the server
        final View root = AppRun.top().getView();
        final GridView grid = (GridView) root.findViewById(R.id.music_lv);
        assertTrue(AppRun.waitFor(() -> grid.getCount() > 0));
        // The grid's first item is the song the page chooses, and the title view must show its
        // name.
        Music first = (Music) grid.getAdapter().getItem(0);
        assertEquals(first.getName(), ((TextView) root.findViewById(R.id.title_tv)).getText().toString());
        final View start = root.findViewById(R.id.video_start_img);
        // waitFor polls until the page enables start, which happens once the chosen song is there
        // to use.
        assertTrue(AppRun.waitFor(start::isEnabled));

        // start: the chosen range of the song is cut, then the recording screen counts down and records
        Thread.sleep(600);
        start.performClick();
        assertTrue(AppRun.waitFor(() -> root.findViewById(R.id.pause_resume_img) != null));
        File whole = new File(first.getLocalPath());
        File cut = new File(RecordPathUtils.getCutMusicPath(first.getId()));
        // The cut file is non-empty and shorter than the whole song, so only a range of it was
        // kept.
        assertTrue(cut.length() > 0 && cut.length() < whole.length());
        final View countDown = root.findViewById(R.id.count_down_img);
        // Recording is under way once the count-down image is gone and the play manager is playing
        // the clip.
        assertTrue(AppRun.waitFor(() -> countDown.getVisibility() == View.GONE && LoginManager.getPlayMgr().isPlaying()));
        assertTrue(root.findViewById(R.id.pause_resume_img).isEnabled());

        // back while recording asks before ending
        root.findViewById(R.id.back_img).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text and buttons are found by their visible text inside its decor view.
        assertNotNull(AppRun.find(dialog.getWindow().getDecorView(), "确定结束录制吗？", false));
        // While the dialog is up, the recorder is still the top page, so nothing has ended yet.
        assertTrue(AppRun.top() instanceof VideoRecordFragment);
        // Cancel dismisses the question and recording goes on.
        AppRun.find(dialog.getWindow().getDecorView(), "取消", false).performClick();

        // the clip (30 s of the song) plays on, its progress shown, to its end: the recording is put together
        // with the song and the publish page opens
        ProgressBar progress = (ProgressBar) root.findViewById(R.id.video_record_progressBar);
        assertTrue(AppRun.waitFor(() -> progress.getProgress() >= 50));
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ShortVideoPublishFragment));
        AppRun.top().getView().findViewById(R.id.publish_txt).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ShortVideoPublishSuccessFragment));
        Map<String, String> show = null;
        for (Map<String, String> mv : server.records("mv")) {
            // The loop keeps the last show record of uid 10007, so earlier shows by the same user
            // are passed over.
            if ("10007".equals(mv.get("uid")) && "show".equals(mv.get("kind"))) {
                show = mv;
            }
        }
        assertEquals(first.getId(), show.get("music"));
        // 30.0 seconds is the clip length the recorder cut from the song.
        assertEquals("30.0", show.get("duration"));
    }
}
