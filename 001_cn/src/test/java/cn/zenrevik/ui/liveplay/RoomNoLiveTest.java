package cn.zenrevik.ui.liveplay;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.mod.loader.HomeRoomRequest;
import cn.zenrevik.mod.loader.RequestCallbacks;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.room.fragment.RoomFragment;
import cn.zenrevik.ui.utils.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** A hall item of a room whose anchor is not live opens the room with its no-live view. */
@RunWith(RobolectricTestRunner.class)
public class RoomNoLiveTest {
    private static boolean shows(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A room of a hall category, as the hall's list item holds it. */
    private static Singer hallItem(int category, long id) {
        final HomeRoomRequest hall = new HomeRoomRequest(category);
        final boolean[] loaded = new boolean[1];
        hall.setLoadCallback(new RequestCallbacks.LoadCallback() {
            @Override
            public void onLoadFinished(boolean success, boolean offline) {
                loaded[0] = true;
            }
        });
        hall.refresh();
        assertTrue(AppRun.waitFor(() -> loaded[0]));
        for (Singer s : hall.getItems()) {
            if (s.getId() == id) {
                return s;
            }
        }
        throw new AssertionError("no room " + id + " in category " + category);
    }

    @Test
    public void roomWhoseAnchorIsNotLiveShowsItsNoLiveView() {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        Singer singer = hallItem(2, 10003);
        ShadowChoreographer.setPaused(true);
        FragmentNavigator.playSinger(singer, false);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof RoomFragment));
        assertTrue(AppRun.waitFor(() -> shows(AppRun.top().getView(), "主播暂未开播")));
    }
}
