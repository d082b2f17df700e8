package cn.zenrevik.ui.audiolive.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.net.ChatConnection;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.mod.chat.ChatMessageParser;
import cn.zenrevik.mod.chat.RoomPrivateChatTest;
import cn.zenrevik.mod.live2.AudioRalteLix;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An anchor hosting an audio live. */
@RunWith(RobolectricTestRunner.class)
public class AudioLiveRecordTest {

    @Before
    public void freshStack() {
        FragmentControl.getInstance().clearStack();
    }

    @Test
    public void theAnchorOpensTheAudioLivePreparation() {
        android.app.Activity main = AppRun.startMain();
        assertTrue(AppRun.login("mimi", "123456"));
        // The home screen's record button, as the anchor taps it.
        View record = main.findViewById(cn.zenrevik.juxing.R.id.record_select_img);
        assertNotNull(record);
        record.performClick();
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (warning != null && warning.isShowing()) {
            AppRun.clickable(warning.getWindow().getDecorView(), "继续").performClick();
        }
        assertTrue(String.valueOf(AppRun.top()), AppRun.waitFor(() -> AppRun.top() instanceof AudioLiveRecordFragment));
        final Fragment page = AppRun.top();
        assertTrue(AppRun.waitFor(() -> page.getView() != null));
        // The anchor sees the preparation with its start button.
        assertTrue(String.valueOf(AppRun.texts(page.getView())), AppRun.texts(page.getView()).contains("开始"));
        // The host's chat controls are wired: private message and mic switch answer taps.
        assertTrue(page.getView().findViewById(cn.zenrevik.juxing.R.id.rl_private_msg).hasOnClickListeners());
        assertTrue(page.getView().findViewById(cn.zenrevik.juxing.R.id.btn_mic_switch).hasOnClickListeners());
    }

    private static String room(String key) {
        return TestServer.start().records("room").stream().filter(r -> "10007".equals(r.get("id")))
                .findFirst().get().get(key);
    }

    @Test
    public void theAnchorStartsAndEndsAnAudioShow() throws Exception {
        android.app.Activity main = AppRun.startMain();
        // the viewer's chat pass for room 10007, taken before the anchor logs in on this device
        assertTrue(AppRun.login("guest", "123456"));
        ChatInfo guest = AppRun.enterRoom("10007").getChatInfo();
        assertTrue(AppRun.loginAndSettle("xiaobai", "123456"));
        assertEquals("1", room("livestatus"));
        main.findViewById(cn.zenrevik.juxing.R.id.record_select_img).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        AppRun.clickable(warning.getWindow().getDecorView(), "继续").performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioLiveRecordFragment && AppRun.top().getView() != null));
        View page = AppRun.top().getView();
        ((EditText) page.findViewById(cn.zenrevik.juxing.R.id.et_audio_topic)).setText("夜里聊聊老歌");
        AppRun.clickable(page, "开始").performClick();
        // the server holds the room live with the topic; the anchor is in the voice channel
        assertTrue(AppRun.waitFor(() -> "2".equals(room("livestatus"))));
        assertTrue(AppRun.waitFor(() -> "夜里聊聊老歌".equals(room("topic"))));
        assertTrue(AppRun.waitFor(() -> ((AudioRalteLix) LoginManager.getRecorder()).isInChannel()));
        // the push has started: the page's start statistic reaches the server
        assertTrue(AppRun.waitFor(() -> TestServer.start().records("stat").stream().anyMatch(r ->
                "startlive".equals(r.get("act")) && "10007".equals(r.get("uid")) && "1".equals(r.get("result")))));

        // a viewer's line reaches the anchor's chat
        List<String> frames = new CopyOnWriteArrayList<>();
        ChatConnection viewer = RoomPrivateChatTest.viewer(guest, frames);
        try {
            assertTrue(AppRun.waitFor(() -> frames.toString().contains("notifychatid")));
            ChatMessageParser.sendChatMessage(3, viewer, guest, "", "主播声音真好听");
            assertTrue(AppRun.waitFor(() -> AppRun.texts(page).toString().contains("主播声音真好听")));
        } finally {
            viewer.close();
        }

        // a tap on the header's user area opens the anchor's page and asks nothing
        page.findViewById(cn.zenrevik.juxing.R.id.live_user_rl).performClick();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof AudioLiveRecordFragment)));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        FragmentControl.getInstance().handleKeyEvent(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AudioLiveRecordFragment));

        // 结束 asks, OK takes the room off the air and shows the show's summary
        View show = AppRun.top().getView();
        show.findViewById(cn.zenrevik.juxing.R.id.btn_stop).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        AppRun.find(confirm.getWindow().getDecorView(), "确定", false).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(room("livestatus"))));
        assertTrue(AppRun.waitFor(() -> show.findViewById(cn.zenrevik.juxing.R.id.record_time) != null
                && show.findViewById(cn.zenrevik.juxing.R.id.record_time).isShown()));
    }
}
