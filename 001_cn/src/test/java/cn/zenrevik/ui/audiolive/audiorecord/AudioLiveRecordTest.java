package cn.zenrevik.ui.audiolive.audiorecord;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
