/*
 * Unfollows a user from the follow page's all tab and checks both the list and the server. As
 * guest, the test notes user 10004's fan count and waits for that user's row. It turns on edit
 * mode, lays the list out at 1080 by 1920 so the row has a view holder, clicks the row's right
 * button and confirms the dialog. The fan count must drop by one, the row must leave the list and
 * one row must remain. Rows and fan counts come from FollowPageTest's helpers.
 */
package cn.zenrevik.ui.show.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.utils.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Unfollow from the follow page's edit mode: the row's button, the confirm dialog, the server's follow gone. */
@RunWith(RobolectricTestRunner.class)
public class FollowActionTest {

    @Test
    public void unfollowFromTheAllTabRemovesRowAndServerFollow() {
        MainActivity main = AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        // The fan count is read from the server before unfollowing, so the later check is relative
        // to it.
        int before = FollowPageTest.fans("10004");
        FragmentNavigator.openFollowMain(0, -1, 0);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof FollowMainFragment));
        FollowMainFragment page = (FollowMainFragment) AppRun.top();
        FollowAllFragment all = AppRun.child(page, FollowAllFragment.class);
        assertTrue(AppRun.waitFor(() -> FollowPageTest.rows(all).contains("叮当")));

        // The title's right button turns on edit mode; each row then shows its unfollow button.
        page.setEditMode(true);
        AppRun.waitFor(() -> true);
        int row = FollowPageTest.rows(all).indexOf("叮当");
        RecyclerView list = AppRun.find(all.getView(), RecyclerView.class, false);
        // The list is measured and laid out by hand, because findViewHolderForAdapterPosition
        // returns null for rows that have not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        item.findViewById(R.id.follow_right_btn).performClick();
        // The latest dialog is the confirm dialog that the row's button opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The confirm button is found by the text of its string resource.
        AppRun.find(confirm.getWindow().getDecorView(), main.getString(R.string.follow_cancle_btn_commit), false).performClick();

        assertTrue(AppRun.waitFor(() -> FollowPageTest.fans("10004") == before - 1));
        assertTrue(AppRun.waitFor(() -> !FollowPageTest.rows(all).contains("叮当")));
        // Exactly one row is left on the all tab after the removal.
        assertEquals(1, FollowPageTest.rows(all).size());
    }
}
