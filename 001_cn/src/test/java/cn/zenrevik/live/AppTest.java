/*
 * Checks that the Robolectric application is the App singleton, and that onLowMemory reaches
 * observers registered under OBSERVER_APP only while they stay registered.
 */
package cn.zenrevik.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.event.AppEvent;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsAsTheApplicationAndTellsObserversOfLowMemory() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        // Counts deliveries, so an event delivered twice would show up as 2.
        final int[] told = new int[1];
        AppEvent observer = new AppEvent() {
            @Override
            public void onAppLowMemory() {
                told[0]++;
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_APP, observer);
        app.onLowMemory();
        assertEquals(1, told[0]);
        ObserverManager.unregister(ObserverType.OBSERVER_APP, observer);
        // After unregistering, a second low-memory call must leave the count at one.
        app.onLowMemory();
        assertEquals(1, told[0]);
    }
}
