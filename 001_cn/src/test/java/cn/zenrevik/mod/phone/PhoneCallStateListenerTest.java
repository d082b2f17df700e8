/*
 * Checks that call-state changes from the telephony service reach observers attached under the
 * phone-state type. The test starts the main activity, registers the call-state listener, and
 * attaches a recording observer. It then steps the shadowed telephony manager through ringing,
 * off-hook and idle, and drains the main looper before comparing what was heard.
 */
package cn.zenrevik.mod.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.zenrevik.core.observers.PhoneStateObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Call state from the telephony service reaches the players' phone observers as call start and end. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallStateListenerTest {

    @Test
    public void ringingAndOffHookStartACallAndIdleEndsIt() {
        AppRun.startMain();
        // Each callback appends a word here, so the list keeps both the order and the count of
        // starts and ends.
        final List<String> heard = new ArrayList<>();
        // what the live play screens do when they open
        PhoneCallStateListener.register();
        ObserverManager.attach(ObserverType.OBSERVER_PHONESTATE, new PhoneStateObserver() {
            @Override
            public void onCallStarted() {
                heard.add("start");
            }

            @Override
            public void onCallEnded() {
                heard.add("end");
            }
        });
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook each count as a call start, so a call that rings and is then
        // answered is heard as two starts before the single end.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "10086");
        // Runs everything posted to the main thread, so any observer calls delivered there have
        // happened before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "start", "end"), heard);
    }
}
