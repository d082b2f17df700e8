package cn.zenrevik.ui.main;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pulling a category list down loads it again and shows what the server holds now. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListRefreshTest {

    /** A finger drags the view's content down from its top and lets go. */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 600, 0));
    }

    @Test
    public void pullDownShowsTheRoomsCurrentAudience() throws Exception {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        FragmentNavigator.openCategoryRecommend();
        AppRun.waitFor(() -> AppRun.top() instanceof CategoryRecommendFragment);
        AppRun.clickable(AppRun.top().getView(), "聊天").performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof ShowCategoryGatherFragment);
        assertTrue(AppRun.waitFor(() -> CategoryPagesTest.pageRows().contains("蓝蓝")));
        List<String> before = CategoryPagesTest.pageRows();
        assertTrue(before.toString(), before.indexOf("蓝蓝") > 0 && "0".equals(before.get(before.indexOf("蓝蓝") - 1)));

        // Meanwhile somebody (here the same viewer, from elsewhere) joins 蓝蓝's room.
        final LoginInfo info = LoginManager.getInstance().getLoginInfo();
        final String[] answer = new String[1];
        Thread enter = new Thread(() -> answer[0] = new HttpRequest().get(UrlManager.getEnterRoomUrl(info.getId(), info.getSid(), "", "10003", "", "1", "test")).dataToString());
        enter.start();
        enter.join();

        assertTrue(answer[0], answer[0].contains("\"status\":1"));
        SwipeRefreshLayout swipe = AppRun.find(CategoryPagesTest.currentPage(), SwipeRefreshLayout.class, false);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        // The spinner tells its listener once its own view animation ends (View.onAnimationEnd),
        // which this host never calls for a view that is not drawn; the test hands the end on.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(CategoryPagesTest.pageRows().toString(), AppRun.waitFor(() -> {
            List<String> rows = CategoryPagesTest.pageRows();
            return rows.indexOf("蓝蓝") > 0 && "1".equals(rows.get(rows.indexOf("蓝蓝") - 1));
        }));
    }
}
