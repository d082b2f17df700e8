/*
 * Covers a user page's photo album and the pull-to-refresh layout used around photo grids. The
 * first test opens an anchor's page as guest, waits for the album child fragment to show two
 * photos, taps the second and checks that the large viewer opens on the same index. The second
 * test builds a bare activity with a PullToRefreshView around a 60-item GridView, feeds it a
 * hand-made downward drag and counts header refreshes. photoList searches the page's child
 * fragments because the album list lives in a PagePhotoFragment, not in the page's own view.
 */
package cn.zenrevik.ui.user.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.user.myinfo.AnchorInfoFragment;
import cn.zenrevik.ui.user.myinfo.PagePhotoFragment;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user's photos: the album tab of the user's page, a photo viewed large, and a photo grid pulled to refresh. */
@RunWith(RobolectricTestRunner.class)
public class BigPhotoFragmentTest {

    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    private static String text(View root, int id) {
        // Casts to TextView, so it fails if the id is absent or names another kind of view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while no PagePhotoFragment child has a view, so it can be polled.
     */
    private static RecyclerView photoList(Fragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof PagePhotoFragment && f.getView() != null) {
                return AppRun.find(f.getView(), RecyclerView.class, false);
            }
        }
        return null;
    }

    @Test
    public void aPhotoOfThePageOpensLarge() {
        AppRun.startMain();
        AppRun.loginAndSettle("guest", "123456");
        PageJumper.openAnchorInfo("10001", 0);
        // Polls until both photos exist as child views, which happens only once the list has laid
        // them out.
        AppRun.waitFor(() -> AppRun.top() instanceof AnchorInfoFragment
                && photoList(AppRun.top()) != null
                && photoList(AppRun.top()).getChildCount() == 2);
        RecyclerView photos = photoList(AppRun.top());
        // The second child is index 1, and the pager must open on that index.
        photos.getChildAt(1).performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof BigPhotoFragment && AppRun.top().getView() != null
                && ((ViewPager) AppRun.top().getView().findViewById(R.id.vp_bigphoto)).getAdapter() != null
                && ((ViewPager) AppRun.top().getView().findViewById(R.id.vp_bigphoto)).getAdapter().getCount() == 2);
        ViewPager pager = (ViewPager) AppRun.top().getView().findViewById(R.id.vp_bigphoto);
        assertNotNull(pager.getAdapter());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The large viewer titles itself as the album.
        assertEquals("相册", text(AppRun.top().getView(), R.id.tv_Title));
    }

    @Test
    public void aDragDownOverTheTopOfAPhotoGridRefreshesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshView pull = new PullToRefreshView(activity);
        GridView grid = new GridView(activity);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(60, "照片")));
        // Under LinearLayout weights, a height of 0 with weight 1 makes the grid take the space
        // left in the pull view.
        pull.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(pull);
        // Waits until the grid has created rows, so it holds content and sits at its top before
        // the drag.
        AppRun.waitFor(() -> grid.getChildCount() > 0);
        // A one-element array lets the anonymous listener increment the count.
        final int[] refreshes = {0};
        pull.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            public void onHeaderRefresh(PullToRefreshView view) { refreshes[0]++; }
            // Only header refreshes are counted; the footer callback does nothing.
            public void onFooterLoadMore(PullToRefreshView view) { }
        });
        // the grid takes the finger from its first touch
        long t = SystemClock.uptimeMillis();
        // A down at y=50 is followed by five moves 60 px apart (110, 170, 230, 290, 350) and an up
        // at 350, a 300 px drag downward over the grid's top.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int i = 1; i <= 5; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + i * 60, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 350, 0));
        // One drag must give exactly one refresh.
        assertEquals(1, refreshes[0]);
    }

}
