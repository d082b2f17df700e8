/*
 * Opens the works page as the anchor azhe and checks the loaded list, the empty-state view and the
 * header's edit switch. freshStart resets the app before each test. adapter() is a lookup that
 * returns null and is polled until the page shows at least one item; the test then reads the first
 * MvInfo and toggles the header's label.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My works, opened from the personal-centre tab: the anchor's own MVs and the edit switch. */
@RunWith(RobolectricTestRunner.class)
public class MyMVWorksFragmentTest {

    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    /**
     * Returns null until the works page is on top with a view and its list carries a
     * KWRecyclerBaseAdapter, so polling never casts too early.
     */
    private static KWRecyclerBaseAdapter<?> adapter() {
        if (!(AppRun.top() instanceof MyMVWorksFragment) || AppRun.top().getView() == null) {
            return null;
        }
        RecyclerView list = AppRun.find(AppRun.top().getView().findViewById(R.id.recyclerView), RecyclerView.class, false);
        return list != null && list.getAdapter() instanceof KWRecyclerBaseAdapter ? (KWRecyclerBaseAdapter<?>) list.getAdapter() : null;
    }

    @Test
    public void anchorSeesOwnWorksAndCanSwitchToEditing() {
        MainActivity main = MyInfoTabTest.openUserTab("azhe");
        AppRun.waitFor(() -> main.findViewById(R.id.rel_works) != null);
        main.findViewById(R.id.rel_works).performClick();
        // The wait's result is not asserted here; the assertNotNull that follows is what fails if
        // the list never loads.
        AppRun.waitFor(() -> adapter() != null && adapter().getDataItemCount() >= 1);
        assertNotNull(adapter());
        // azhe's one MV in the seed data comes first
        MvInfo first = (MvInfo) adapter().items.get(0);
        assertEquals("5003", first.getId());
        View page = AppRun.top().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.recyclerView).getVisibility());
        // With items loaded, the list is visible and the no-data view is gone.
        assertEquals(View.GONE, page.findViewById(R.id.ll_nodate).getVisibility());

        AppRun.find(page.findViewById(R.id.my_mv_header), "编辑", false).performClick();
        // After the tap the header offers the finish label in place of the edit label, which is
        // how edit mode is detected.
        assertNotNull(AppRun.find(page.findViewById(R.id.my_mv_header), "完成", false));
    }
}
