package cn.zenrevik.mod.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import cn.zenrevik.testing.AppRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The keep-alive service: started and bound at start, its wake alarm, and the alarm binding it again. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    private static boolean startedKeepAlive(Application app) {
        boolean found = false;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            found |= i.getComponent() != null && KeepAliveService.class.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    @Test
    public void boundAtStartAndTheWakeAlarmBindsItAgainOnceLost() throws Exception {
        AppRun.startMain();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(startedKeepAlive(app));
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        assertFalse(bound.isEmpty());

        // Android creates the service; a recorder or player holding the locks sets the repeating wake alarm
        Robolectric.buildService(KeepAliveService.class).create();
        KeepAliveService.acquireLocks();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(5000, alarm.getIntervalMs());

        // while the service stays connected, a firing changes nothing
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(startedKeepAlive(app));

        // the system drops the service: the next firing starts and binds it again
        for (ServiceConnection c : bound) {
            c.onServiceDisconnected(new ComponentName(app, KeepAliveService.class));
        }
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedKeepAlive(app));

        // releasing the locks cancels the alarm
        KeepAliveService.releaseLocks();
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }
}
