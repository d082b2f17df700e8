package cn.zenrevik.ui.audiolive.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.net.ChatConnection;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.AudioLiveObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.chat.RoomPrivateChatTest;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An anchor's link mic (连麦) in an audio show: the allow switch, a listener's request, accept and end. */
@RunWith(RobolectricTestRunner.class)
public class AudioLinkMicTest {

    @Before
    public void freshStack() {
        FragmentControl.getInstance().clearStack();
    }

    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Whether the listener's chat got notice cmd with all these lines. */
    private static boolean heard(List<String> frames, String cmd, String... lines) {
        return frames.stream().anyMatch(f -> f.startsWith("cmd=" + cmd + "\n")
                && java.util.Arrays.stream(lines).allMatch(line -> f.contains("\n" + line + "\n")));
    }

    @Test
    public void theAnchorTakesAListenerOnTheMicAndEndsTheLink() throws Exception {
        android.app.Activity main = AppRun.startMain();
        // the listener (guest) logs in and takes its chat pass first; then the anchor logs in on this device
        assertTrue(AppRun.login("guest", "123456"));
        String guestId = LoginManager.getUserManager().getCurrentUserId();
        String guestSid = LoginManager.getUserManager().getSessionId();
        ChatInfo guest = AppRun.enterRoom("10007").getChatInfo();
        assertTrue(AppRun.loginAndSettle("xiaobai", "123456"));
        List<String> frames = new CopyOnWriteArrayList<>();
        ChatConnection listener = RoomPrivateChatTest.viewer(guest, frames);
        List<HttpResultData> requestAnswers = new CopyOnWriteArrayList<>();
        AudioLiveObserver listenerSide = new AudioLiveObserver() {
            @Override
            public void onRequestJoin(HttpResultData data) {
                requestAnswers.add(data);
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_AUDIO, listenerSide);
        try {
            main.findViewById(R.id.record_select_img).performClick();
            AppRun.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
            assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioLiveRecordFragment && AppRun.top().getView() != null));
            View page = AppRun.top().getView();
            ((EditText) page.findViewById(R.id.et_audio_topic)).setText("夜里聊聊老歌");
            AppRun.clickable(page, "开始").performClick();
            // on air, with the anchor in the room's chat
            assertTrue(AppRun.waitFor(() -> LoginManager.getMicHostMgr().isHost() && heard(frames, "notifyenter", "id=10007")));

            // the connection-request panel's allow switch turns link mic on, then off
            page.findViewById(R.id.iv_dragview).performClick();
            View allow = page.findViewById(R.id.sb_request_allow);
            touch(allow);
            assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("连接请求（0）") && AppRun.texts(page).contains("暂无连线请求")));
            touch(allow);
            assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("连接未开启")));
            // the listener's request while it is off is refused and doesn't reach the anchor
            LoginManager.getAudioLiveMgr().requestJoin(guestId, guestSid, "10007");
            assertTrue(AppRun.waitFor(() -> !requestAnswers.isEmpty()));
            assertEquals("主播未开启连麦", requestAnswers.get(0).msg);

            touch(allow);
            assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("连接请求（0）")));
            LoginManager.getAudioLiveMgr().requestJoin(guestId, guestSid, "10007");
            assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("连接请求（1）") && AppRun.texts(page).contains("观众甲")));
            assertEquals(1, requestAnswers.get(1).code);

            // the answer icon accepts: the answer reaches the listener through the room's chat
            page.findViewById(R.id.iv_request_answer).performClick();
            assertTrue(AppRun.waitFor(() -> heard(frames, "notifyopmicconnectreq", "type=1")));
            // the listener's side joins the voice link and reports it (joinstate), as its module does
            new HttpRequest().get(UrlManager.getJoinStateUrl(guestId, guestSid, "10007", 1, null));
            assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("连麦中...")));

            // the answer icon ends the link: the listener is told to leave, and once it left it is off the list
            Thread.sleep(1000); // the icon takes one tap a second (CommonUiUtils.isDebounced, on the wall clock)
            page.findViewById(R.id.iv_request_answer).performClick();
            assertTrue(AppRun.waitFor(() -> heard(frames, "notifymicconnect", "type=3", "uid=" + guestId)));
            new HttpRequest().get(UrlManager.getJoinStateUrl(guestId, guestSid, "10007", 2, null));
            assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("连接请求（0）") && !AppRun.texts(page).contains("观众甲")));
        } finally {
            ObserverManager.unregister(ObserverType.OBSERVER_AUDIO, listenerSide);
            listener.close();
        }
    }
}
