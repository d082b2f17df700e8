package cn.zenrevik.mod.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.testing.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The hall's room list of one category, paged by offset, from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomRequestTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private Boolean load(HomeRoomRequest request, boolean refresh) throws Exception {
        final Boolean[] result = new Boolean[1];
        request.setLoadCallback(new RequestCallbacks.LoadCallback() {
            @Override
            public void onLoadFinished(boolean success, boolean offline) {
                result[0] = success;
            }
        });
        if (refresh) {
            request.refresh();
        } else {
            request.loadMore();
        }
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return result[0];
    }

    @Test
    public void loadsTheCategorysRoomsWithDecodedNames() throws Exception {
        HomeRoomRequest request = new HomeRoomRequest(1);
        assertEquals(Boolean.TRUE, load(request, true));
        List<String> names = new ArrayList<String>();
        for (Singer singer : request.getItems()) {
            names.add(singer.getId() + " " + singer.getName());
        }
        assertTrue(names.toString(), names.contains("10001 小雨"));
        assertTrue(names.toString(), names.contains("10002 阿哲"));
        // The next page starts after the rooms already shown, so nothing is left in this category.
        assertEquals(Boolean.TRUE, load(request, false));
        assertEquals(0, request.getItems().size());
    }
}
