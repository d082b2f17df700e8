package cn.zenrevik.ui.liveplay;

import static org.junit.Assert.assertTrue;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.loader.HomeRoomRequest;
import cn.zenrevik.mod.loader.RequestCallbacks;
import cn.zenrevik.player.PlayerBase;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.fragment.RoomFragment;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A hall item opens the anchor's room: the room screen with the anchor's header, its stream handed to
 * the player; closing the room leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEnterTest {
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

    private static String roomUsers() {
        return new HttpRequest().get(UrlManager.getRoomUserUrl("10001")).dataToString();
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
    public void hallItemOpensTheRoomAndPlaysItsStream() {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        Singer singer = hallItem(1, 10001);
        // The player stand-in (Robolectric's MediaPlayer) accepts any stream.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 10));
        // The room's views redraw on every frame; frames then run only as the test's clock advances.
        ShadowChoreographer.setPaused(true);
        final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        FragmentNavigator.playSinger(singer, false);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof RoomFragment));
        SurfaceView surface = AppRun.top().getView().findViewById(R.id.play_video_view);
        for (SurfaceHolder.Callback cb : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // The room's stream went to the player, which prepares it.
        assertTrue(AppRun.waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).getState() != ShadowMediaPlayer.State.IDLE));
        assertTrue(((PlayerBase) LoginManager.getLivePlayMgr()).getCurrentUri(), ((PlayerBase) LoginManager.getLivePlayMgr()).getCurrentUri()
                .startsWith("rtmp://127.0.0.1/live/10001?"));
        // The anchor's header names the anchor.
        assertTrue(AppRun.waitFor(() -> shows(AppRun.top().getView(), "小雨")));
        assertTrue(roomUsers().contains("\"id\":\"10101\""));

        // The viewer stays a while (stays are reported in whole seconds), then leaves the room (its close
        // button): the page goes, the server no longer has the viewer in the room.
        final long entered = System.currentTimeMillis();
        AppRun.waitFor(() -> System.currentTimeMillis() - entered > 1500);
        FragmentControl.getInstance().closeCurrentFragment();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof RoomFragment)));
        assertTrue(AppRun.waitFor(() -> !roomUsers().contains("\"id\":\"10101\"")));
    }
}
