/*
 * Checks the hall's watch history and the follow page opened from a live room. The history page
 * builds its list from the owner ids stored in LiveRoomPrefs, and singers reads the names straight
 * from the recycler adapter's items. The test stores two ids, opens the history from the title's
 * right image and checks the names and their order. It then clears the history, checks both the
 * view and the stored value, and opens the live follow page, whose all tab must list two follows.
 */
package cn.zenrevik.ui.show.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.follow.watchon.MyWatchFollowFragment;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hall's watch history and the follow page a live room opens. */
@RunWith(RobolectricTestRunner.class)
public class FollowLiveTest {

    /**
     * Returns singer names in adapter order, or an empty list while the view is not shown, so a
     * hidden list reads as empty. Each item is cast to Singer.
     */
    static List<String> singers(View list) {
        List<String> names = new ArrayList<String>();
        if (list.isShown()) {
            for (Object o : ((KWRecyclerBaseAdapter) AppRun.find(list, RecyclerView.class, false).getAdapter()).items) {
                names.add(((Singer) o).getName());
            }
        }
        return names;
    }

    @Test
    public void watchHistoryListsRoomsSeenThenClearsAndRoomFollowPageLists() {
        MainActivity main = AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        // The live pages keep the owners of the rooms entered, newest first.
        new LiveRoomPrefs(main).putString("ownerid", "10002,10001");

        main.findViewById(R.id.title_right_img1).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof MyWatchFollowFragment && AppRun.top().getView() != null));
        View history = AppRun.top().getView();
        View list = history.findViewById(R.id.screen_list_recycler);
        assertTrue(AppRun.waitFor(() -> singers(list).size() == 2));
        // The names follow the order of the ids in the stored string, 10002 first.
        assertEquals("[阿哲, 小雨]", singers(list).toString());

        // The title's right text clears the history.
        View clear = AppRun.find(history, "清空", false);
        clear.performClick();
        // Clearing hides the list at once, with no wait, and shows the empty-history text.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("还没有观看记录", ((TextView) history.findViewById(R.id.screen_list_empty)).getText().toString());
        // The stored owner ids are emptied as well, not just the view.
        assertEquals("", new LiveRoomPrefs(main).getString("ownerid", ""));
        // The history page is closed before the live follow page is opened.
        FragmentControl.getInstance().closeCurrentFragment();

        // The room menu's "my follows" opens the live follow page with the all and anchor lists.
        FragmentNavigator.openFollowMainLive(0, 1, 1);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof FollowMainLiveFragment));
        FollowMainLiveFragment page = (FollowMainLiveFragment) AppRun.top();
        FollowAllFragment all = AppRun.child(page, FollowAllFragment.class);
        // guest has two follows on the server, and both show on the all tab.
        assertTrue(AppRun.waitFor(() -> FollowPageTest.rows(all).size() == 2));
        assertTrue(FollowPageTest.rows(all).contains("小雨"));
    }
}
