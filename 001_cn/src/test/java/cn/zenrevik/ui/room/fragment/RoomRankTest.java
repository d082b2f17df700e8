/*
 * Robolectric tests that enter a room as a logged-in user, send a gift through the user manager,
 * then ask the room manager for the current and week contribution ranks and check that the giver
 * tops both; a second test shows the week page of the top list on its own and waits for it to
 * leave its loading view. Results reach the first test only through observers: a user-info
 * listener flags the gift send and a room listener stores each successfully loaded rank list by
 * scope. Both are unregistered in finally. The gift is confirmed before ranks are requested, so
 * the lists can already include it.
 */
package cn.zenrevik.ui.room.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.ranking.TopListVPFragement;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's contribution tabs (FansTabFragment and its 7-day list) after a viewer's gifts. */
@RunWith(RobolectricTestRunner.class)
public class RoomRankTest {
    @Test
    public void giverTopsTheRoomsAndTheWeeksContributionList() throws Exception {
        AppRun.enterRoomAs("tester", "10001");

        // Array so the anonymous listener can set the flag the test polls.
        final boolean[] sent = new boolean[1];
        EmptyUserListener panel = new EmptyUserListener() {
            @Override
            public void onSendGift(boolean success, String coin, String message, String type) {
                sent[0] = success;
            }
        };
        // Concurrent map because the listener stores results while waitFor reads them; only
        // SUCCESS loads are kept, so a failed load leaves its scope missing and the wait times
        // out.
        final Map<LiveConstants.RankScope, ArrayList<UserInfo>> tabs = new ConcurrentHashMap<>();
        LiveRoomAdapter tab = new LiveRoomAdapter() {
            @Override
            public void onFansRankLoad(LiveConstants.LoadResult loadResult, LiveConstants.RankScope rankScope,
                    ArrayList<UserInfo> users) {
                if (loadResult == LiveConstants.LoadResult.SUCCESS) {
                    tabs.put(rankScope, users);
                }
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, panel);
        ObserverManager.register(ObserverType.OBSERVER_ROOM, tab);
        try {
            // Two sports cars, 1000 coins each.
            LoginManager.getUserMgr().sendGift("10001", "5", "2", "0", "1", false);
            // A failed send leaves the flag false and the wait fails.
            assertTrue(AppRun.waitFor(() -> sent[0]));

            LoginManager.getRoomManager().requestRoomSortUsers(LiveConstants.RankScope.CURRENT);
            assertTrue(AppRun.waitFor(() -> tabs.containsKey(LiveConstants.RankScope.CURRENT)));
            // Index 0 is the top of the list; the sender must be there with rank 1.
            UserInfo first = tabs.get(LiveConstants.RankScope.CURRENT).get(0);
            assertEquals("10102", first.getId());
            assertEquals(1, first.getRank());

            LoginManager.getRoomManager().requestRoomSortUsers(LiveConstants.RankScope.WEEK);
            assertTrue(AppRun.waitFor(() -> tabs.containsKey(LiveConstants.RankScope.WEEK)));
            UserInfo week = tabs.get(LiveConstants.RankScope.WEEK).get(0);
            assertEquals("10102", week.getId());
            // Consume is a string: the two cars at 1000 each give 2000.
            assertEquals("2000", week.getConsume());
        } finally {
            ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, panel);
            ObserverManager.unregister(ObserverType.OBSERVER_ROOM, tab);
        }
    }

    /** The week page of the gift top list, set up as the top list sets it up, asks for its list on its own. */
    @Test
    public void weekTopListPageOnItsOwnLeavesTheLoadingView() throws Exception {
        AppRun.enterRoomAs("tester", "10001");
        TopListVPFragement week = new TopListVPFragement();
        // Set by hand before showing, as the top list does; requestType holds the ordinal of
        // RankScope.WEEK.
        week.rankPeriod = 1;
        week.requestType = LiveConstants.RankScope.WEEK.ordinal();
        FragmentControl.getInstance().showMainFragment(week, TopListVPFragement.class.getName());
        // Passes once the view exists and loading_rl is no longer visible, meaning the page
        // finished loading without any request from the test.
        assertTrue(AppRun.waitFor(() -> week.getView() != null
                && week.getView().findViewById(R.id.loading_rl).getVisibility() != View.VISIBLE));
    }
}
