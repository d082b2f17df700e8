package cn.zenrevik.ui.user.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.user.myinfo.AnchorInfoFragment;
import cn.zenrevik.ui.user.myinfo.PagePhotoFragment;
import cn.zenrevik.ui.utils.PageJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's photos: the album tab of the user's page and a photo viewed large. */
@RunWith(RobolectricTestRunner.class)
public class BigPhotoFragmentTest {

    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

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
        AppRun.waitFor(() -> AppRun.top() instanceof AnchorInfoFragment
                && photoList(AppRun.top()) != null
                && photoList(AppRun.top()).getChildCount() == 2);
        RecyclerView photos = photoList(AppRun.top());
        photos.getChildAt(1).performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof BigPhotoFragment && AppRun.top().getView() != null
                && ((ViewPager) AppRun.top().getView().findViewById(R.id.vp_bigphoto)).getAdapter() != null
                && ((ViewPager) AppRun.top().getView().findViewById(R.id.vp_bigphoto)).getAdapter().getCount() == 2);
        ViewPager pager = (ViewPager) AppRun.top().getView().findViewById(R.id.vp_bigphoto);
        assertNotNull(pager.getAdapter());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("相册", text(AppRun.top().getView(), R.id.tv_Title));
    }

}
