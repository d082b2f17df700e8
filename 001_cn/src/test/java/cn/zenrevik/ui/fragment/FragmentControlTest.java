package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.user.setting.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page stack: going back to a page and closing pages by the tag they were opened under. */
@RunWith(RobolectricTestRunner.class)
public class FragmentControlTest {

    @Before
    public void start() {
        FragmentControl.getInstance().clearStack();
        AppRun.startMain();
    }

    @After
    public void closePages() {
        AppRun.closePages();
    }

    private static void open(String tag) {
        FragmentControl.getInstance().showMainFragment(SettingFragment.newInstance(), tag);
        assertTrue(AppRun.waitFor(() -> tag.equals(FragmentControl.getInstance().getTopTag())
                && AppRun.top().getView() != null));
    }

    @Test
    public void aPageIsFoundByItsOwnTagNotByALowerTagContainingIt() {
        FragmentControl pages = FragmentControl.getInstance();
        // PageJumper opens the live page under its class name on one path and under
        // "LivePlayFragment" on another; the page goes back to itself by its own tag.
        open("cn.zenrevik.ui.liveplay.LivePlayFragment");
        open("LivePlayFragment");
        assertTrue(pages.naviMainFragment("LivePlayFragment"));
        assertTrue(AppRun.waitFor(() -> true));
        assertEquals("LivePlayFragment", pages.getTopTag());

        // A page opened under its class name is closed by its short name, as logging out closes
        // the settings.
        open(SettingFragment.class.getName());
        assertTrue(pages.closeFragmentInclude("SettingFragment"));
        assertTrue(AppRun.waitFor(() -> true));
        assertEquals("LivePlayFragment", pages.getTopTag());
    }
}
