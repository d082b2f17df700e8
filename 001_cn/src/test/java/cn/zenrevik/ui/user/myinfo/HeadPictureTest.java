/*
 * Robolectric tests of changing the head picture. openCrop drives the info page to the album pick
 * and answers the gallery intent with a JPEG it writes to the cache. It then builds the crop
 * activity from the intent the app starts next. The tests confirm or cancel the crop and hand its
 * result back to the main activity by hand, since Robolectric does not pass results between
 * activities. The server's user card is read directly to see what was stored.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.view.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Changing the head picture: album pick from the info page, the crop screen, the upload to the server. */
@RunWith(RobolectricTestRunner.class)
public class HeadPictureTest {

    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    /**
     * Reads the picture URL from the server's user card and URL-decodes it; the uid is passed as
     * both arguments of the URL builder.
     */
    private static String serverPic(String uid) throws Exception {
        try (InputStream in = new URL(UrlManager.getUserInfoUrl(uid, uid)).openStream()) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return URLDecoder.decode(json.getJSONObject("user").getString("pic"), "UTF-8");
        }
    }

    /** From the tab to the info page, the album pick with a picture, up to the crop screen. */
    private static Object[] openCrop(String name) throws Exception {
        MainActivity main = MyInfoTabTest.openUserTab(name);
        AppRun.waitFor(() -> main.findViewById(R.id.ray_information) != null);
        main.findViewById(R.id.ray_information).performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof MyInfoPageFragment);
        AppRun.top().getView().findViewById(R.id.scroll_view_head).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        AppRun.find(chooser.getWindow().getDecorView(), main.getString(R.string.alert_photo_album), false).performClick();

        // The album choice must start a GET_CONTENT request for a result; its intent is used again
        // as the key when the result is fed back.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // the gallery answers with a picture
        File picture = new File(main.getCacheDir(), "gallery.jpg");
        // The picture handed to the app is a 400 by 300 solid red bitmap, saved as a JPEG at
        // quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the pick as a file URI; the app answers it by starting the crop screen checked
        // next.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // setup takes the crop activity through create, start and resume so its buttons exist to
        // be found.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        return new Object[] {main, crop, cropper};
    }

    @Test
    public void pickedAndCroppedPictureIsUploadedAsTheHeadPicture() throws Exception {
        Object[] at = openCrop("tester");
        MainActivity main = (MainActivity) at[0];
        ShadowActivity.IntentForResult crop = (ShadowActivity.IntentForResult) at[1];
        CropImageActivity cropper = (CropImageActivity) at[2];
        AppRun.find(cropper.getWindow().getDecorView(), "确定", false).performClick();
        // Confirming must finish the crop screen; its result code and intent then go back to the
        // main activity as the reply to the crop request.
        assertTrue(cropper.isFinishing());
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        AppRun.waitFor(() -> !LoginManager.getInstance().getLoginInfo().getPic().isEmpty());
        String pic = serverPic("10102");
        // The server stores a URL on its image host, and the local login info must hold the same
        // URL.
        assertTrue(pic, pic.startsWith("http://img.musicapp.example/"));
        assertEquals(pic, LoginManager.getInstance().getLoginInfo().getPic());
        // the page tells that the new picture waits for review
        Dialog auditing = ShadowDialog.getLatestDialog();
        assertTrue(auditing.isShowing());
        assertTrue(AppRun.find(auditing.getWindow().getDecorView(),
                main.getString(R.string.myinfo_image_head_auditing), false) != null);
    }

    @Test
    public void cancelledCropUploadsNothing() throws Exception {
        Object[] at = openCrop("poor");
        MainActivity main = (MainActivity) at[0];
        ShadowActivity.IntentForResult crop = (ShadowActivity.IntentForResult) at[1];
        CropImageActivity cropper = (CropImageActivity) at[2];
        AppRun.find(cropper.getWindow().getDecorView(), "取消", false).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // no upload: the server keeps no picture for the user
        AppRun.waitFor(() -> {
            try {
                return !serverPic("10103").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("", serverPic("10103"));
        assertEquals("", LoginManager.getInstance().getLoginInfo().getPic());
    }
}
