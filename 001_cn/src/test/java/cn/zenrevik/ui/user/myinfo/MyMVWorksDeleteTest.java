/*
 * Drives the works page of the personal-centre tab through a delete as a user would, then checks
 * both the on-screen list and the record the test server keeps. list() finds the page's
 * RecyclerView only while the works fragment is on top with a view, and status() reads one MV's
 * status from the server's "mv" records. The test waits on list() until one item loads, switches
 * the header to edit mode, lays the list out so its rows exist as children, taps the first row and
 * confirms in the latest dialog.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Deleting one of my works: edit mode on the works page, a tap on the work, the confirm dialog's delete. */
@RunWith(RobolectricTestRunner.class)
public class MyMVWorksDeleteTest {
    /**
     * Returns null instead of failing while the page is still opening, so it can be polled inside
     * AppRun.waitFor.
     */
    private static RecyclerView list() {
        if (!(AppRun.top() instanceof MyMVWorksFragment) || AppRun.top().getView() == null) {
            return null;
        }
        return AppRun.find(AppRun.top().getView().findViewById(R.id.recyclerView), RecyclerView.class, false);
    }

    /**
     * Scans every "mv" record of the test server for a matching id; returns null when none
     * matches.
     */
    private static String status(String mvId) {
        for (Map<String, String> mv : TestServer.start().records("mv")) {
            if (mvId.equals(mv.get("id"))) {
                return mv.get("status");
            }
        }
        return null;
    }

    @Test
    public void anchorDeletesOwnWorkFromTheEditedList() {
        MainActivity main = MyInfoTabTest.openUserTab("azhe");
        AppRun.waitFor(() -> main.findViewById(R.id.rel_works) != null);
        main.findViewById(R.id.rel_works).performClick();
        // Exactly one item is expected for this user; the cast assumes the list's adapter is a
        // KWRecyclerBaseAdapter.
        assertTrue(AppRun.waitFor(() -> list() != null && ((KWRecyclerBaseAdapter<?>) list().getAdapter()).getDataItemCount() == 1));
        KWRecyclerBaseAdapter<?> adapter = (KWRecyclerBaseAdapter<?>) list().getAdapter();
        assertEquals("5003", ((MvInfo) adapter.items.get(0)).getId());

        AppRun.find(AppRun.top().getView().findViewById(R.id.my_mv_header), "编辑", false).performClick();
        RecyclerView list = list();
        // Measuring and laying out at a 1080x1920 screen makes the RecyclerView create its row
        // views; the row search below looks only at its children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A row is a clickable view whose parent is the list itself; the first one is the single
        // work.
        AppRun.views(list, false, v -> v.hasOnClickListeners() && v.getParent() == list).get(0).performClick();
        AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除", false).performClick();

        // The adapter was captured before the delete, so the wait watches that same adapter's
        // items empty.
        assertTrue(AppRun.waitFor(() -> adapter.items.isEmpty()));
        // The record stays on the server and only its status changes, since status() would return
        // null for a removed record.
        assertEquals("0", status("5003"));
    }
}
