/*
 * Drives the MV player activity under Robolectric. Each test starts the main activity, then opens
 * MVActivity either from a tapped list row or directly with an MV id in the intent. It checks the
 * title, the comment count shown as "(n)", the comment page, and the records the test server kept,
 * filtered by MV id. Media infos are registered before each test so the player can find each
 * stream address, and the activity controller kept in a field is torn down after each test.
 */
package cn.zenrevik.ui.show.mvback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Opening an MV from a list, its player page, and its comments: read, post, refused. */
@RunWith(RobolectricTestRunner.class)
public class MvPlayTest {

    /**
     * Runs before each test. Clearing the stack stops an earlier test's pages from being
     * AppRun.top(), and the loop registers five addresses, ids 5001 to 5005, each with a 240000 ms
     * duration and no preparation delay.
     */
    @Before
    public void freshStack() {
        FragmentControl.getInstance().clearStack();
        // What Robolectric's media player is to find at the MVs' stream addresses (seed data).
        for (int id = 5001; id <= 5005; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://mv.musicapp.example/mv/" + id + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(240000, 0));
        }
    }

    /**
     * Set by open and read by closePlayer. It stays null in a test that never opens the player,
     * and closePlayer then does nothing.
     */
    private ActivityController<MVActivity> player;

    /** Observers are process-wide: the player page of a test is closed as its user would leave it. */
    @After
    public void closePlayer() {
        if (player != null) {
            // Takes the activity down through pause, stop and destroy in that order, the same
            // lifecycle it passes through when left.
            player.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the returned MVActivity is
     * on screen. The controller is kept in player for closePlayer.
     */
    private MVActivity open(Intent intent) {
        player = Robolectric.buildActivity(MVActivity.class, intent).setup();
        return player.get();
    }

    /**
     * Builds the intent a list would send: the MV id goes under MvInfo's simple class name as key.
     * MainActivity.getInstance() supplies the context, so AppRun.startMain must have run first.
     */
    private MVActivity openMv(String id) {
        Intent intent = new Intent(MainActivity.getInstance(), MVActivity.class);
        intent.putExtra(MvInfo.class.getSimpleName(), id);
        return open(intent);
    }

    /**
     * Counts the server's mvcomment records whose mv field equals the given id. Records for other
     * MVs are skipped, so comments on 5003 never count for 5004.
     */
    private static int comments(String mv) {
        int n = 0;
        for (Map<String, String> c : TestServer.start().records("mvcomment")) {
            n += mv.equals(c.get("mv")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void tappingARecommendedMvOpensItsPlayerAndLogsAPlay() {
        MainActivity main = AppRun.startMain();
        PageJumper.openMvRecommend(2);
        final Fragment screen = AppRun.top();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen.getView()).contains("后来")));
        // The play count is read before the tap, so the check below needs exactly one more mvplay
        // record whatever was logged earlier.
        final int plays = TestServer.start().records("mvplay").size();
        // Clicking the first row starts MVActivity through the main activity. Robolectric does not
        // launch it, so the intent is taken from getNextStartedActivity and opened by hand.
        AppRun.find(screen.getView(), RecyclerView.class, true).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MVActivity.class.getName(), next.getComponent().getClassName());

        final MVActivity mv = open(next);
        final TextView title = (TextView) mv.findViewById(R.id.mv_top_name);
        assertTrue(AppRun.waitFor(() -> "后来".equals(title.getText().toString())));
        assertEquals("(0)", ((TextView) mv.findViewById(R.id.mv_comment_count)).getText().toString());
        assertTrue(AppRun.waitFor(() -> TestServer.start().records("mvplay").size() == plays + 1));
    }

    @Test
    public void commentTabListsTheCommentsAndASentCommentIsStoredAndShown() {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        final MVActivity mv = openMv("5003");
        final TextView count = (TextView) mv.findViewById(R.id.mv_comment_count);
        // Waits for the count to load: 5003 already has one comment, so "(1)" shows before the
        // comment tab is opened.
        assertTrue(AppRun.waitFor(() -> "(1)".equals(count.getText().toString())));
        mv.findViewById(R.id.mv_live_comment).performClick();
        final View page = mv.findViewById(R.id.mv_live_main);
        assertTrue(String.valueOf(AppRun.texts(page)), AppRun.waitFor(() -> AppRun.texts(page).contains("循环播放中")));

        ((EditText) mv.findViewById(R.id.mv_chat_edittext)).setText("副歌太好听了");
        final RecyclerView rows = AppRun.find(page, RecyclerView.class, true);
        // The row count before sending is kept, so the check after sending needs exactly one more
        // row.
        final int before = rows.getAdapter().getItemCount();
        mv.findViewById(R.id.inout_btn_send).performClick();
        // "(2)" appears once the server has taken the comment. comments("5003") then confirms two
        // stored records for this MV.
        assertTrue(AppRun.waitFor(() -> "(2)".equals(count.getText().toString())));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, comments("5003"));
        // The new comment is put at the top of the list.
        assertEquals(before + 1, rows.getAdapter().getItemCount());
        // A successful send empties the input.
        assertEquals("", ((EditText) mv.findViewById(R.id.mv_chat_edittext)).getText().toString());
    }

    @Test
    public void emptyAndOverlongCommentsAreNotSent() {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        final MVActivity mv = openMv("5004");
        final TextView count = (TextView) mv.findViewById(R.id.mv_comment_count);
        assertTrue(AppRun.waitFor(() -> "(0)".equals(count.getText().toString())));
        EditText input = (EditText) mv.findViewById(R.id.mv_chat_edittext);

        // Builds 101 characters, one over the 100 the toast names.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 101; i++) {
            longText.append('好');
        }
        input.setText(longText);
        mv.findViewById(R.id.inout_btn_send).performClick();
        assertEquals("评论不能超过100个字", ShadowToast.getTextOfLatestToast());
        // A refused comment stays in the field with all 101 characters.
        assertEquals(101, input.getText().length());

        input.setText("");
        mv.findViewById(R.id.inout_btn_send).performClick();
        // Only the comment sent after the refused ones arrives.
        input.setText("第一条");
        mv.findViewById(R.id.inout_btn_send).performClick();
        assertTrue(AppRun.waitFor(() -> "(1)".equals(count.getText().toString())));
        // Checked against the server's records, not the screen: one record for 5004 means neither
        // the 101-character nor the empty comment was stored.
        assertEquals(1, comments("5004"));
    }
}
