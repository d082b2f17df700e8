/*
 * Drives the room share popup on the main activity and records the platforms reported through an
 * observer registered under the share type. For QQ, Qzone and Weibo, a popup is shown and its
 * button clicked; the test waits for three failures and checks that the dispatcher's last share
 * type is Weibo, the last one clicked. A WeChat click must instead show a dialog with the install
 * notice and leave that value unchanged. A second test builds a noisy bitmap and checks that the
 * compressed thumbnail is under 32 KB and square.
 */
package cn.zenrevik.mod.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import cn.zenrevik.core.observers.IShareObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live.LiveInfo2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.livebase.SharePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing a room from the room's share popup to WeChat, QQ, Qzone and Weibo. No client is
 * installed: WeChat is refused with a notice before any request, the others report a failed share.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {

    @Test
    public void eachPlatformWithoutItsClientReportsTheShareAsFailed() {
        MainActivity main = AppRun.startMain();
        final List<Integer> failed = new ArrayList<>();
        IShareObserver observer = new IShareObserver() {
            @Override
            public void onShareFailed(int platform) {
                failed.add(platform);
            }
        };
        // Registered for this test and unregistered after the WeChat check, so later tests do not
        // add to this list.
        ObserverManager.register(ObserverType.OBSERVER_SHARE, observer);
        LiveInfo2 info = new LiveInfo2();
        info.setTitle("小雨的直播间");
        info.setDepict("快来听歌");
        info.setLiveUrl("http://x.musicapp.example/room/10001");
        info.setBannerPic("http://img.musicapp.example/none/10001.jpg");
        View parent = main.getWindow().getDecorView();

        int[] buttons = {R.id.btn_qq, R.id.btn_qzone, R.id.btn_weibo};
        for (int id : buttons) {
            // A new popup is built and shown for each button, so each click acts on a freshly
            // shown popup.
            SharePopup popup = new SharePopup(main.getLayoutInflater(), info, "room", SharePopup.MODE_DEFAULT, main);
            popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            popup.getContentView().findViewById(id).performClick();
        }
        // The failures may arrive after the clicks return, so the test waits until all three are
        // heard; the order among them is not checked.
        assertTrue(AppRun.waitFor(() -> failed.size() == 3));
        assertTrue(failed.contains(ShareDispatcher.PLATFORM_QQ));
        assertTrue(failed.contains(ShareDispatcher.PLATFORM_QZONE));
        assertTrue(failed.contains(ShareDispatcher.PLATFORM_WEIBO));
        // Weibo was clicked last, so it is the last share type the dispatcher recorded.
        assertEquals(ShareDispatcher.PLATFORM_WEIBO, ShareDispatcher.lastShareType);

        SharePopup popup = new SharePopup(main.getLayoutInflater(), info, "room", SharePopup.MODE_DEFAULT, main);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popup.getContentView().findViewById(R.id.btn_wechat).performClick();
        // The newest dialog shown; it must be visible and contain the WeChat install notice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.find(dialog.getWindow().getDecorView(), "未检测到微信客户端，请先安装最新版本", false) != null);
        // The refused WeChat share never reaches the dispatcher.
        assertEquals(ShareDispatcher.PLATFORM_WEIBO, ShareDispatcher.lastShareType);
        ObserverManager.unregister(ObserverType.OBSERVER_SHARE, observer);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailedThumbnailIsShrunkUnderTheWeChatLimit() throws Exception {
        // 100 pixels wide, so the 100-pixel crop keeps it whole; its PNG is far over 32 KB.
        int[] pixels = new int[100 * 300];
        // A fixed seed gives the same pixels on every run. Random colours compress poorly, which
        // keeps the uncompressed PNG large.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is forced to full, so every pixel is opaque and only the colour is
            // random.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        // 100 × 300 = 30000 pixels, matching the array length.
        Bitmap picture = Bitmap.createBitmap(pixels, 100, 300, Bitmap.Config.ARGB_8888);
        byte[] thumb = ShareUtil.compressThumb(picture);
        // The failure message carries the actual byte count.
        assertTrue(String.valueOf(thumb.length), thumb.length < 32 * 1024);
        Bitmap shown = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The decoded thumbnail must have equal width and height.
        assertEquals(shown.getWidth(), shown.getHeight());
    }
}
