/*
 * Tests requesting a song for the anchor of a room entered as a logged-in user, then checking both
 * the server's list of picks and the chat notice announcing the pick. requestSong registers a
 * select-song listener, calls the song manager, waits for the first answer and returns it as
 * "success:text", unregistering in finally. The test enters the room's chat before requesting, so
 * the announcing notice has a listener, and it leaves the chat and unregisters in finally.
 */
package cn.zenrevik.ui.room.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.event.SearchListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A song requested for the room's anchor as SelectSongFragment's send does it; the room's chat announces it. */
@RunWith(RobolectricTestRunner.class)
public class RoomSongTest {
    /** Requests a song for the current room's anchor as the song page sends it; the answer the page hears ("success:text"). */
    public static String requestSong(String name, String singer, String msg) {
        // Answers go into a thread-safe list that waitFor polls.
        final List<String> answers = new CopyOnWriteArrayList<>();
        SearchListener page = new SearchListener() {
            @Override
            public void notifySongSelected(boolean isSuccess, String ext) {
                // Joined as success and extra text; an accepted pick with an empty extra gives
                // "true:".
                answers.add(isSuccess + ":" + ext);
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_SELECT_SONG, page);
        try {
            LoginManager.getSongMgr().requestSong(name, singer, msg);
            assertTrue(AppRun.waitFor(() -> !answers.isEmpty()));
            // Only the first answer is returned; later ones are dropped once the listener is
            // unregistered.
            return answers.get(0);
        } finally {
            ObserverManager.unregister(ObserverType.OBSERVER_SELECT_SONG, page);
        }
    }

    @Test
    public void requestedSongWaitsInTheRoomsList() throws Exception {
        RoomInfo room = AppRun.enterRoomAs("tester", "10008");
        // The room screens hear the pick as the first entry of the notice's song array.
        final List<JSONObject> notices = new CopyOnWriteArrayList<>();
        JsonListener screen = new JsonListener() {
            @Override
            public void onChatNotice(JSONObject json) {
                notices.add(json);
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_CHAT_MGR, screen);
        // Joins the room's chat with the device hash and waits for the enter notice, so the later
        // announcement is heard.
        LoginManager.getChatMgr().enterChat(room.getChatInfo(), AppInfo.getDeviceHash());
        assertTrue(AppRun.waitFor(() -> notices.toString().contains("notifyenter")));

        try {
            assertEquals("true:", requestSong("晴天", "周杰伦", "送给主播"));
            // The picks list comes back URL-encoded, so it is decoded as UTF-8 before searching
            // for the song and the requester's fansuid.
            String picks = java.net.URLDecoder.decode(
                    new HttpRequest().get(UrlManager.getSelectedSongUrl("10008")).dataToString(), "utf-8");
            assertTrue(picks, picks.contains("晴天") && picks.contains("\"fansuid\":\"10102\""));

            assertTrue(AppRun.waitFor(() -> notices.toString().contains("notifyselectedsong")));
            for (JSONObject notice : notices) {
                JSONArray songs = notice.optJSONArray("song");
                // Only a notifyselectedsong notice with a non-empty song array counts; the first
                // match ends the test, otherwise it fails listing every notice.
                if ("notifyselectedsong".equals(notice.optString("cmd")) && songs != null && songs.length() > 0) {
                    // The first array entry is parsed the way the room screens parse it.
                    Song song = Song.selectSongPhoneFromJs(songs.optJSONObject(0));
                    assertEquals("晴天", song.songName);
                    assertEquals("10102", song.fansUid);
                    return;
                }
            }
            throw new AssertionError("no song entry in " + notices);
        } finally {
            ObserverManager.unregister(ObserverType.OBSERVER_CHAT_MGR, screen);
            // Leaves the chat joined above, so the chat manager is not left in the room.
            LoginManager.getChatMgr().leaveChat();
        }
    }
}
