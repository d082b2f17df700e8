/*
 * Publishes short videos from files made on disk the way the recorder leaves them. recorded fills
 * in music 7001 with a 30000 to 45000 ms range, writes 4096 zero bytes as the composed video and
 * can add one cover frame. The first test logs in, publishes and finds the new mv record by the
 * show id the page writes back into the result. It checks that record's music, name, video and
 * duration fields, then the success screen. The second test shadows the media player and fires the
 * page's surface callbacks by hand, checking that preview playback stops and restarts with the
 * surface.
 */
package cn.zenrevik.ui.shortvideorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.videorecord.PrepareStart;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.server.ShowServer;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Publishing a recorded short video: cover, video upload, the published work, the success screen. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPublishTest {

    /** What the recorder hands over once composition is done: the clip, its song and the frames saved as covers. */
    private static ShortRecordResult recorded(boolean withCover) throws Exception {
        // Music id 7001 keys both the thumbnail folder and the video path, and the server's mv
        // record must carry it as music.
        Music music = new Music();
        music.setId("7001");
        music.setName("晴天");
        music.setArtist("周杰伦");
        PrepareStart prepare = new PrepareStart();
        prepare.music = music;
        // The range 30000 to 45000 ms is a 15000 ms clip, which the server stores as duration 15.0
        // seconds.
        prepare.beginTime = 30000;
        prepare.endTime = 45000;
        ShortRecordResult result = new ShortRecordResult();
        result.prepareStart = prepare;
        result.picDir = RecordPathUtils.getThumbDir(music.getId());
        result.compoundVideoSavePath = RecordPathUtils.getCompoundVideoPath(music.getId());
        // The video file is written whether or not a cover is asked for, so the upload always has
        // a file.
        try (FileOutputStream out = new FileOutputStream(result.compoundVideoSavePath)) {
            out.write(new byte[4096]);
        }
        if (withCover) {
            // The frame is filled with one colour and saved as a full-quality PNG named thum_1.png
            // in the thumbnail folder.
            Bitmap frame = Bitmap.createBitmap(368, 640, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xff3366cc);
            try (FileOutputStream out = new FileOutputStream(new File(result.picDir, "thum_1.png"))) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return result;
    }

    /**
     * Opens the page through the navigator and waits until it is on top. The cast relies on that
     * wait having passed.
     */
    private static ShortVideoPublishFragment open(ShortRecordResult result) {
        FragmentNavigator.openShortVideoPublish(result);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ShortVideoPublishFragment));
        return (ShortVideoPublishFragment) AppRun.top();
    }

    /**
     * Counts the mv records of kind show owned by uid. Comparing the count before and after shows
     * that one publish adds exactly one.
     */
    private static int showsOf(ShowServer server, String uid) {
        int n = 0;
        for (Map<String, String> mv : server.records("mv")) {
            if (uid.equals(mv.get("uid")) && "show".equals(mv.get("kind"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void publishedVideoBecomesAWorkAndSuccessShows() throws Exception {
        ShowServer server = TestServer.start();
        AppRun.startMain();
        assertTrue(AppRun.login("xiaobai", "123456"));
        // The id is read after login, so it is the uid the server stores on the new work.
        String uid = cn.zenrevik.core.manager.LoginManager.getUserInfoMgr().getCurrentUserId();
        int before = showsOf(server, uid);

        ShortRecordResult result = recorded(true);
        ShortVideoPublishFragment page = open(result);
        View view = page.getView();
        assertEquals("歌名：晴天", ((TextView) view.findViewById(R.id.music_name_txt)).getText().toString());
        view.findViewById(R.id.publish_txt).performClick();
        // This is checked straight after the click, while the publish is still running.
        assertFalse(view.findViewById(R.id.publish_txt).isEnabled());

        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ShortVideoPublishSuccessFragment));
        assertEquals(before + 1, showsOf(server, uid));
        Map<String, String> show = null;
        for (Map<String, String> mv : server.records("mv")) {
            // The page writes the new work's id into result.showId. If several records match, the
            // last one wins.
            if (mv.get("id").equals(result.showId)) {
                show = mv;
            }
        }
        assertNotNull(show);
        assertEquals("7001", show.get("music"));
        assertEquals("晴天", show.get("name"));
        // The page also sets result.shortVideoID from the video upload, and the work must point to
        // that upload.
        assertEquals(result.shortVideoID, show.get("video"));
        assertEquals("15.0", show.get("duration"));

        // the success screen shows the cover; "完成" closes it
        View success = AppRun.top().getView();
        // A drawable on the cover view shows that the saved frame reached the success screen.
        assertNotNull(((android.widget.ImageView) success.findViewById(R.id.cover_img)).getDrawable());
        success.findViewById(R.id.finish_txt).performClick();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof ShortVideoPublishSuccessFragment)));
    }

    /** The page's own callbacks on the preview's surface: created and destroyed as the page is shown and hidden. */
    private static void surface(ShortVideoPublishFragment page, boolean created) {
        SurfaceView surface = (SurfaceView) page.getView().findViewById(R.id.play_video_view);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Only callbacks whose class name starts with the fragment's name are fired, which
            // means the fragment itself and its inner classes.
            if (c.getClass().getName().startsWith(ShortVideoPublishFragment.class.getName())) {
                if (created) {
                    c.surfaceCreated(surface.getHolder());
                } else {
                    c.surfaceDestroyed(surface.getHolder());
                }
            }
        }
    }

    @Test
    public void previewStopsWithItsSurfaceAndPlaysAgainWhenItReturns() throws Exception {
        // Every data source is reported as 15000 ms long with no preparation delay, so playback
        // can start under the test runner.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        AppRun.startMain();
        // No cover is written, because the preview needs only the video file.
        ShortVideoPublishFragment page = open(recorded(false));
        surface(page, true);
        assertTrue(AppRun.waitFor(() -> LoginManager.getVideoPlayerMgr().isPlaying()));

        // the app goes to the background: the surface goes and the clip does not play on unseen
        surface(page, false);
        // This is asserted without waitFor, so playback has to stop within the destroy callback
        // itself.
        assertFalse(LoginManager.getVideoPlayerMgr().isPlaying());
        // back in front, the clip plays again
        surface(page, true);
        // Creating the surface a second time restarts playback, not just the first time.
        assertTrue(AppRun.waitFor(() -> LoginManager.getVideoPlayerMgr().isPlaying()));
        // leaving the page (its observers are process-wide)
        page.getView().findViewById(R.id.back_img).performClick();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof ShortVideoPublishFragment)));
    }
}
