package cn.zenrevik.mod.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.testing.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hall's room list of one category, paged by offset, from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomRequestTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void loadsTheCategorysRoomsWithDecodedNames() throws Exception {
        HomeRoomRequest request = new HomeRoomRequest(1);
        assertEquals(Boolean.TRUE, HallRequestRulesTest.load(request, request::refresh));
        List<String> names = new ArrayList<String>();
        for (Singer singer : request.getItems()) {
            names.add(singer.getId() + " " + singer.getName());
        }
        assertTrue(names.toString(), names.contains("10001 小雨"));
        assertTrue(names.toString(), names.contains("10002 阿哲"));
        // The next page starts after the rooms already shown, so nothing is left in this category.
        assertEquals(Boolean.TRUE, HallRequestRulesTest.load(request, request::loadMore));
        assertEquals(0, request.getItems().size());
    }
}
