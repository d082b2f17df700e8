package cn.zenrevik.ui.show.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "My follows" opened from the user centre: all followed, the anchors tab and the customers (viewers followed) tab. */
@RunWith(RobolectricTestRunner.class)
public class FollowPageTest {

    /** Nicknames of the rows a follow tab holds; empty while its list is hidden. */
    static List<String> rows(Fragment tab) {
        List<String> names = new ArrayList<String>();
        if (tab.getView() == null) {
            return names;
        }
        RecyclerView list = AppRun.find(tab.getView(), RecyclerView.class, false);
        if (list == null || !list.isShown()) {
            return names;
        }
        for (Object o : ((KWRecyclerBaseAdapter) list.getAdapter()).items) {
            names.add(((FollowAnchor) o).getNickname());
        }
        return names;
    }

    /** Fans of a user as the server now counts them, from a fresh request. */
    static int fans(String uid) {
        String answer = HttpRequest.fetchString(UrlManager.getUserInfoCntUrl(uid));
        try {
            return new JSONObject(answer).getInt("fanscnt");
        } catch (Exception e) {
            return -1;
        }
    }

    /** The follow page, opened from the user tab's watch entry. */
    static FollowMainFragment openFollowPage(MainActivity main) {
        main.findViewById(R.id.user_center_ll).performClick();
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.my_watch_tab) != null));
        main.findViewById(R.id.my_watch_tab).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof FollowMainFragment));
        return (FollowMainFragment) AppRun.top();
    }

    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    @Test
    public void followPageListsFollowedAnchorsAndCustomers() {
        MainActivity main = AppRun.startMain();
        // guest follows a viewer as well as the two seeded anchors: the server now counts tester's fan.
        assertTrue(AppRun.login("guest", "123456"));
        LoginManager.getFollowManager().follow("10102");
        assertTrue(AppRun.waitFor(() -> fans("10102") == 1));

        FollowMainFragment page = openFollowPage(main);

        FollowAllFragment all = AppRun.child(page, FollowAllFragment.class);
        assertTrue(AppRun.waitFor(() -> rows(all).size() == 3));
        assertTrue(rows(all).toString(), rows(all).containsAll(Arrays.asList("小雨", "叮当", "测试用户")));

        page.getView().findViewById(R.id.follow_anchor).performClick();
        FollowAnchorFragment anchors = AppRun.child(page, FollowAnchorFragment.class);
        assertTrue(AppRun.waitFor(() -> rows(anchors).size() == 2));
        assertTrue(rows(anchors).toString(), rows(anchors).containsAll(Arrays.asList("小雨", "叮当")));

        page.getView().findViewById(R.id.follow_customer).performClick();
        FollowCustomerFragment customers = AppRun.child(page, FollowCustomerFragment.class);
        assertTrue(AppRun.waitFor(() -> !rows(customers).isEmpty()));
        assertEquals("[测试用户]", rows(customers).toString());
        // The customers' answer is theirs alone: back on the all tab its three rows still show.
        page.getView().findViewById(R.id.follow_all).performClick();
        AppRun.waitFor(() -> all.isVisible());
        assertEquals(3, rows(all).size());
    }

    @Test
    public void anAnchorWithoutAStartTimeIsListed() {
        MainActivity main = AppRun.startMain();
        // 米米's room has never had a start time, so her row comes with an empty startt.
        assertTrue(AppRun.login("poor", "123456"));
        HttpRequest.fetchString(UrlManager.getAddFavUrl(LoginManager.getInstance().getUid(),
                LoginManager.getInstance().getSid(), "10006"));
        assertEquals(1, fans("10006"));

        FollowMainFragment page = openFollowPage(main);

        FollowAllFragment all = AppRun.child(page, FollowAllFragment.class);
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(all.getView(), "米米")));
        page.getView().findViewById(R.id.follow_anchor).performClick();
        FollowAnchorFragment anchors = AppRun.child(page, FollowAnchorFragment.class);
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(anchors.getView(), "米米")));
    }
}
