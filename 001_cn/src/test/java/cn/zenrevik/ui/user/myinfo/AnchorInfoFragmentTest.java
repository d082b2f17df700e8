/*
 * Opens user pages (cards) through the app and checks their texts, which tabs are visible and how
 * many items each tab's list holds. The helpers list, count and rowTexts find a tab's RecyclerView
 * and read it. They return null, -1 or an empty list while a tab is not ready, so the wait
 * conditions can poll them without throwing. Following is checked on the server by fetching the
 * user card again. The rich-level test builds fan rows straight from the adapter, without a page.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.utils.PageJumper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's page (card): profile and counts, and its tabs of works, photos, follows and fans. */
@RunWith(RobolectricTestRunner.class)
public class AnchorInfoFragmentTest {

    @Before
    public void freshStart() {
        // Every test starts from a fresh app, so no user or page from an earlier test is left on
        // the stack.
        AppRun.freshStart();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Fragment page) {
        // A tab fragment may not exist yet, or may not have built its view yet. Either way there
        // is no list yet.
        if (page == null || page.getView() == null) {
            return null;
        }
        // This takes the first RecyclerView in the tab's view tree.
        return AppRun.find(page.getView(), RecyclerView.class, false);
    }

    private static int count(Fragment page, Class<? extends Fragment> type) {
        RecyclerView list = list(AppRun.child(page, type));
        // The result is -1 when the tab, its list or a KWRecyclerBaseAdapter is missing, which
        // keeps -1 apart from a loaded list that is empty (0). getDataItemCount counts data items
        // only.
        return list == null || !(list.getAdapter() instanceof KWRecyclerBaseAdapter) ? -1
                : ((KWRecyclerBaseAdapter<?>) list.getAdapter()).getDataItemCount();
    }

    /** The texts shown in the rows of a tab's list, by view id. */
    private static List<String> rowTexts(Fragment page, Class<? extends Fragment> type, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(AppRun.child(page, type));
        // Only rows that have been laid out are children of the list, so rows scrolled out of view
        // are not read.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void anchorsPageShowsProfileCountsWorksPhotosAndFans() {
        MyInfoTabTest.openUserTab("guest");
        PageJumper.openAnchorInfo("10001", 0);
        // The whole page has to be loaded before the assertions, because each tab loads
        // separately. The works count is checked with >= 2 because more items may join the two
        // MVs.
        AppRun.waitFor(() -> AppRun.top() instanceof AnchorInfoFragment
                && count(AppRun.top(), PageMVWorksFragment.class) >= 2
                && count(AppRun.top(), PagePhotoFragment.class) == 2
                && count(AppRun.top(), PageFansFragment.class) == 1
                && "2".equals(text(AppRun.top().getView(), R.id.tv_resume_record_text)));
        // The page is read once, after the wait, so every assertion below sees the same fragment.
        Fragment page = AppRun.top();
        View root = page.getView();
        assertEquals("小雨", text(root, R.id.userinfo_user_nickname));
        assertEquals("UID:10001", text(root, R.id.userinfo_user_uid));
        assertEquals("1", text(root, R.id.userinfo_tv_fans));
        // works (2 MVs) and photos (2) counted by the server
        assertEquals("2", text(root, R.id.tv_resume_record_text));
        assertEquals("2", text(root, R.id.tv_money_record_layout));
        // an anchor's page: works, photos and fans tabs, no follows tab
        assertEquals(View.VISIBLE, root.findViewById(R.id.tab_photos_record_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tab_follow_record_layout).getVisibility());
        // the two MVs (coffee works may follow them as the list loads more)
        assertTrue(count(page, PageMVWorksFragment.class) >= 2);
        assertEquals(2, count(page, PagePhotoFragment.class));
        assertEquals(1, count(page, PageFansFragment.class));
        assertTrue(rowTexts(page, PageFansFragment.class, R.id.myfans_result_tv_nickname).contains("观众甲"));
    }

    @Test
    public void ownCardFromTheInfoPageShowsWhomTheViewerFollows() {
        MainActivity main = MyInfoTabTest.openUserTab("guest");
        AppRun.waitFor(() -> main.findViewById(R.id.ray_information) != null);
        main.findViewById(R.id.ray_information).performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof MyInfoPageFragment);
        // The info page has no id for the card entry, so the test finds it by its text, 名片.
        AppRun.find(AppRun.top().getView(), "名片", false).performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof AnchorInfoFragment
                && count(AppRun.top(), PageFollowsFragment.class) == 2);
        Fragment page = AppRun.top();
        View root = page.getView();
        assertEquals("观众甲", text(root, R.id.userinfo_user_nickname));
        assertEquals("2", text(root, R.id.userinfo_tv_attention));
        // own page of a viewer: follows tab, no photos tab, no follow button
        assertEquals(View.VISIBLE, root.findViewById(R.id.tab_follow_record_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tab_photos_record_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.guanzhu_btn).getVisibility());
        assertEquals(2, count(page, PageFollowsFragment.class));
    }

    /** Whether the server now holds that the viewer follows the user (a fresh user-card request). */
    private static boolean follows(String viewer, String uid) throws Exception {
        // Each call sends a new request, so it reads the server's current state and not the page's
        // cached copy. A hasfav of "2" means that the viewer follows the user.
        try (InputStream in = new URL(UrlManager.getUserInfoUrl(viewer, uid)).openStream()) {
            return "2".equals(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("user").getString("hasfav"));
        }
    }

    /**
     * Any failure counts as not following. Lambdas passed to waitFor cannot throw checked
     * exceptions, so they call this instead of follows.
     */
    private static boolean followsQuietly(String viewer, String uid) {
        try {
            return follows(viewer, uid);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void followButtonFollowsAndUnfollowsTheUser() throws Exception {
        // The viewer is poor, who is taken to have the id 10103 on the server, and 10002 is the
        // user on the page.
        MyInfoTabTest.openUserTab("poor");
        PageJumper.openAnchorInfo("10002", 0);
        AppRun.waitFor(() -> AppRun.top() instanceof AnchorInfoFragment
                && "阿哲".equals(text(AppRun.top().getView(), R.id.userinfo_user_nickname)));
        View follow = AppRun.top().getView().findViewById(R.id.guanzhu_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertFalse(follows("10103", "10002"));

        follow.performClick();
        AppRun.waitFor(() -> followsQuietly("10103", "10002"));
        assertTrue(follows("10103", "10002"));
        // The second click should unfollow, so the test first waits until the page itself has seen
        // the follow (hasfavs "2").
        AppRun.waitFor(() -> "2".equals(((AnchorInfoFragment) AppRun.top()).userPageInfo.getHasfavs()));

        follow.performClick();
        AppRun.waitFor(() -> !followsQuietly("10103", "10002"));
        assertFalse(follows("10103", "10002"));
    }

    /** The rows of the fans (another's and one's own) and follows tabs: the rich badge is the user's rich level. */
    @Test
    @SuppressWarnings("unchecked")
    public void fanAndFollowRowsShowTheRichLevelBadge() {
        // The activity only provides a context for building rows.
        MainActivity main = AppRun.startMain();
        MyFansInfo fan = new MyFansInfo();
        fan.setName("观众乙");
        fan.setSingerlvl("3");
        // A rich level of "0" is expected to show the f0 drawable in every row type.
        fan.setRichlvl("0");
        for (int type : new int[] {32, 33, 38}) {
            // Each row is built straight from the adapter, using a bare FrameLayout as its parent,
            // so no list or page is needed. One pass runs for each of the three row types in the
            // test's own comment.
            KWRecyclerBaseViewHolder<Object> row = new KWRecyclerCommonAdapter(type, main).createItemHolder(new FrameLayout(main));
            row.bindDataAt(fan, 0);
            ImageView rich = (ImageView) row.itemView.findViewById(R.id.myfans_result_iv_richlvl);
            // getCreatedFromResId shows which drawable resource the badge was set from, so the
            // test can compare it with R.drawable.f0.
            assertTrue("row type " + type, rich.getDrawable() != null
                    && shadowOf(rich.getDrawable()).getCreatedFromResId() == R.drawable.f0);
        }
    }
}
