package cn.zenrevik.ui.livereord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.main.LiveRecordSelectFragmentTest;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An anchor's phone live show: preview, start, the show on the server and in its chat, end with its summary. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordFragmentTest {

    /** The room as a fresh request to the server sees it. */
    private static JSONObject room(String rid) throws Exception {
        String body = new HttpRequest().get(LoginManager.getRoomMgr().buildRoomUrl(rid, AppInfo.getDeviceHash())).getBody();
        return new JSONObject(body);
    }

    /** The host creates the preview surface: the record screen's own surface callback hears of it. */
    public static void surfaceCreated(LiveRecordFragment page) {
        SurfaceView surface = (SurfaceView) page.getView().findViewById(R.id.record_video_glsurfaceview);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (c.getClass().getName().startsWith(LiveRecordFragment.class.getName())) {
                c.surfaceCreated(surface.getHolder());
            }
        }
    }

    @Test
    public void anchorGoesLiveAndEndsTheShowWithItsSummary() throws Exception {
        MainActivity main = AppRun.startMain();
        LiveRecordSelectFragmentTest.onWifi();
        assertTrue(AppRun.login("xiaobai", "123456"));
        assertEquals("1", liveStatus("10007"));
        FragmentNavigator.openLiveRecord();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LiveRecordFragment && AppRun.top().getView() != null));
        LiveRecordFragment page = (LiveRecordFragment) AppRun.top();
        surfaceCreated(page);
        assertTrue(AppRun.waitFor(() -> LoginManager.getLiveRecordMgr().isPreviewReady()));
        // the beauty SDK refuses its licence: the show goes on without beauty
        assertEquals("You should be authorized first!", ShadowToast.getTextOfLatestToast());
        // the wish picker lists the gifts loaded on the login before
        assertTrue(AppRun.waitFor(() -> LoginManager.getGiftStore().getGiftList() != null));
        page.getView().findViewById(R.id.tv_wish).performClick();
        ListView wishes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvGroup);
        wishes.performItemClick(wishes.getAdapter().getView(0, null, wishes), 0, 0);
        assertEquals("求跑车", ((TextView) page.getView().findViewById(R.id.tv_wish)).getText().toString());

        page.getView().findViewById(R.id.btn_start).performClick();
        // the server puts the anchor's room live; the screen shows the anchor in its header
        assertTrue(AppRun.waitFor(() -> "2".equals(liveStatus("10007"))));
        TextView name = (TextView) page.getView().findViewById(R.id.live_def_tv);
        assertTrue(AppRun.waitFor(() -> "小白".contentEquals(name.getText())));
        // the push has started: its statistic reaches the server and the loading page is gone
        assertTrue(AppRun.waitFor(() -> hasStat("startlive", "10007")));
        assertEquals(View.GONE, page.getView().findViewById(R.id.page_live_loading).getVisibility());
        // the anchor's own chat line shows the anchor's name
        ((TextView) page.getView().findViewById(R.id.liveroom_chat_edittext)).setText("大家好");
        page.getView().findViewById(R.id.send_btn).performClick();
        ListView chat = (ListView) page.getView().findViewById(R.id.chat_list);
        assertTrue(AppRun.waitFor(() -> chat.getCount() > 0
                && AppRun.find(chat.getAdapter().getView(chat.getCount() - 1, null, chat), "小白: 大家好", false) != null));
        // stickers: camera button, sticker choice, the list from the server, a tap downloads one
        page.getView().findViewById(R.id.btn_camera).performClick();
        PopupWindow camera = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        camera.getContentView().findViewById(R.id.sticker_rl).performClick();
        PopupWindow stickers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) stickers.getContentView().findViewById(R.id.sticker_gv);
        // "no sticker" and the one sticker offered to everybody (the other is only for another anchor)
        assertTrue(AppRun.waitFor(() -> grid.getAdapter().getCount() == 2));
        StickerBean rabbit = (StickerBean) grid.getAdapter().getItem(1);
        assertEquals("rabbit", rabbit.stickerCode);
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.download_flag_img).getVisibility());
        cell.findViewById(R.id.thum_img).performClick();
        assertTrue(AppRun.waitFor(() -> new File(rabbit.getStickerLocalPath()).isFile()));
        assertTrue(AppRun.waitFor(() -> rabbit.isLocalExist));
        cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.GONE, cell.findViewById(R.id.download_flag_img).getVisibility());
        stickers.dismiss();

        // ending: back asks, OK ends the show on the server and shows how long it ran
        assertTrue(endShow(page).matches("直播时长 (\\d+分)?\\d+秒"));
        // the end of the show reached the statistics server
        assertTrue(AppRun.waitFor(() -> hasStat("stoplive", "10007")));

        // back to the main screen; a second show in the same run, ended at once, is as short
        page.getView().findViewById(R.id.btn_back_to_main).performClick();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof LiveRecordFragment)));
        FragmentNavigator.openLiveRecord();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LiveRecordFragment && AppRun.top().getView() != null));
        LiveRecordFragment second = (LiveRecordFragment) AppRun.top();
        surfaceCreated(second);
        assertTrue(AppRun.waitFor(() -> LoginManager.getLiveRecordMgr().isPreviewReady()));
        second.getView().findViewById(R.id.btn_start).performClick();
        assertTrue(AppRun.waitFor(() -> "2".equals(liveStatus("10007"))));
        // ended as soon as the page shows the show live (the create answer has reached the app)
        TextView secondName = (TextView) second.getView().findViewById(R.id.live_def_tv);
        assertTrue(AppRun.waitFor(() -> "小白".contentEquals(secondName.getText())));
        String time = endShow(second);
        assertTrue(time, time.matches("直播时长 \\d+秒"));
    }

    /** Back asks, OK ends the show on the server; the summary's length of the show. */
    private static String endShow(LiveRecordFragment page) {
        FragmentControl.getInstance().handleKeyEvent(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        AppRun.find(confirm.getWindow().getDecorView(), "确定", false).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(liveStatus("10007"))));
        assertTrue(AppRun.waitFor(() -> {
            View time = page.getView().findViewById(R.id.record_time);
            return time != null && time.isShown();
        }));
        return ((TextView) page.getView().findViewById(R.id.record_time)).getText().toString();
    }

    private static boolean hasStat(String act, String uid) {
        for (Map<String, String> r : TestServer.start().records("stat")) {
            if (act.equals(r.get("act")) && uid.equals(r.get("uid"))) {
                return true;
            }
        }
        return false;
    }

    private static String liveStatus(String rid) {
        try {
            return room(rid).getJSONObject("room").optString("livestatus");
        } catch (Exception e) {
            return null;
        }
    }
}
