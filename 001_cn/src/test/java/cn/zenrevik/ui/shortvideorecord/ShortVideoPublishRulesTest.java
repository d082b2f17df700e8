/*
 * Checks the publish page when the composed video file is missing. After login the test notes the
 * server's upload and mv record counts. It then builds a recorder result with a 0 to 20000 ms song
 * range and one PNG cover frame, deletes the video file and clicks publish. The click must change
 * neither count, show the retry text and leave the button enabled. Once 2048 bytes are written to
 * the video path, a second click on the same button must reach the success page and add exactly
 * one record of each kind.
 */
package cn.zenrevik.ui.shortvideorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.videorecord.PrepareStart;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.juxing.R;
import cn.zenrevik.server.ShowServer;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A failed video upload is shown on the publish button, which then publishes again from the start. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPublishRulesTest {

    @Test
    public void failedVideoUploadOffersRepublish() throws Exception {
        ShowServer server = TestServer.start();
        AppRun.startMain();
        assertTrue(AppRun.login("xiaobai", "123456"));
        // The counts are taken after login, so only the publish steps can change them.
        int uploads = server.records("upload").size();
        int works = server.records("mv").size();

        Music music = new Music();
        music.setId("7002");
        music.setName("后来");
        PrepareStart prepare = new PrepareStart();
        prepare.music = music;
        prepare.beginTime = 0;
        prepare.endTime = 20000;
        ShortRecordResult result = new ShortRecordResult();
        result.prepareStart = prepare;
        // The thumbnail folder and the video path are both keyed by the music id, 7002 here, which
        // keeps these files apart from those under 7001.
        result.picDir = RecordPathUtils.getThumbDir(music.getId());
        Bitmap frame = Bitmap.createBitmap(368, 640, Bitmap.Config.ARGB_8888);
        // One cover frame exists, so only the missing video is left to make the first publish
        // fail.
        try (FileOutputStream out = new FileOutputStream(new File(result.picDir, "thum_1.png"))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the composed video is not there (composition wrote nothing)
        result.compoundVideoSavePath = RecordPathUtils.getCompoundVideoPath(music.getId());
        // The result of delete() is not checked. Whether or not the file existed, it is absent
        // afterwards.
        new File(result.compoundVideoSavePath).delete();

        FragmentNavigator.openShortVideoPublish(result);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ShortVideoPublishFragment));
        final TextView publish = (TextView) AppRun.top().getView().findViewById(R.id.publish_txt);
        publish.performClick();
        // The text says the upload failed and that a click publishes again.
        assertTrue(AppRun.waitFor(() -> "上传失败，点击重新发布".equals(publish.getText().toString())));
        assertTrue(publish.isEnabled());
        // The counts are unchanged, so the failed attempt sent nothing to the server.
        assertEquals(uploads, server.records("upload").size());
        assertEquals(works, server.records("mv").size());

        // once the video is there, the same button publishes it
        try (FileOutputStream out = new FileOutputStream(result.compoundVideoSavePath)) {
            // Any non-empty file is enough here, and these bytes are all zeros.
            out.write(new byte[2048]);
        }
        publish.performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ShortVideoPublishSuccessFragment));
        // The retry adds exactly one upload and one work, and the failed click added none.
        assertEquals(uploads + 1, server.records("upload").size());
        assertEquals(works + 1, server.records("mv").size());
    }
}
