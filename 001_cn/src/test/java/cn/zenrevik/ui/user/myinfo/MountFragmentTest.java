/*
 * Robolectric tests of the mount list opened from the personal-centre tab. Rows are built by
 * calling the adapter's getView with no view to reuse, so each check reads a newly bound row.
 * Using the first mount must show a success toast, rebind the row as in use and set the user's car
 * on the server. A user without mounts sees the empty view instead of the list.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My mounts, opened from the personal-centre tab: the list and choosing the one to ride. */
@RunWith(RobolectricTestRunner.class)
public class MountFragmentTest {

    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    private static View openMounts(String name) {
        MainActivity main = MyInfoTabTest.openUserTab(name);
        AppRun.waitFor(() -> main.findViewById(R.id.rl_my_singer) != null);
        main.findViewById(R.id.rl_my_singer).performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof MountFragment && AppRun.top().getView() != null);
        return AppRun.top().getView();
    }

    private static View row(ListView list, int i) {
        // Passes null as the convert view so each call binds a new row from the adapter's current
        // data.
        return list.getAdapter().getView(i, null, list);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.month_tv_name)).getText().toString();
    }

    @Test
    public void mountsAreListedAndTheChosenOneIsRidden() throws Exception {
        View page = openMounts("tester");
        final ListView list = (ListView) page.findViewById(R.id.content_list);
        // Waits for both of tester's mounts to load before any row is bound.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the running mount first, the expired one after it without a use button
        assertEquals("跑车", name(row(list, 0)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_consume_xbcoin).getVisibility());
        assertEquals("城堡", name(row(list, 1)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_consume_xbcoin).getVisibility());

        row(list, 0).findViewById(R.id.tv_consume_xbcoin).performClick();
        // Waits for the toast and the rebound row together, as both follow the same use.
        AppRun.waitFor(() -> "使用成功".equals(ShadowToast.getTextOfLatestToast())
                && row(list, 0).findViewById(R.id.tv_consume_xbcoin).getVisibility() == View.GONE);
        assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
        // reloaded: now marked as in use
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_consume_xbcoin).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_mount_type).getVisibility());
        try (InputStream in = new URL(UrlManager.getUserInfoUrl("10102", "10102")).openStream()) {
            JSONObject user = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("user");
            // The server's user card must now hold car 5 for tester, whose id is 10102.
            assertEquals("5", user.getString("car"));
        }
    }

    @Test
    public void userWithoutMountsSeesTheEmptyState() {
        View page = openMounts("guest");
        final View noData = page.findViewById(R.id.ll_error_content_two);
        // Waits on the empty-state view rather than the list, which has no rows to count.
        AppRun.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.content_list).getVisibility());
        ListAdapter adapter = ((ListView) page.findViewById(R.id.content_list)).getAdapter();
        // Accepts no adapter or an empty one, so the test holds whether or not the page sets an
        // adapter when there is no data.
        assertTrue(adapter == null || adapter.getCount() == 0);
    }
}
