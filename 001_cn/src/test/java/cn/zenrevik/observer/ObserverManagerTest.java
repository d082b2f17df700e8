/*
 * Checks three delivery rules of the observer registry on one observer type. An observer that
 * unregisters itself during a notification must not cause the others to be skipped. Posted
 * callbacks must run later, on the main looper, in the order they were posted. A synchronous
 * notify from a worker thread must still return when release() runs while its call is queued.
 * JUnit builds a new instance per test, so each test starts with an empty calls list.
 */
package cn.zenrevik.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import cn.zenrevik.event.AppEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObserverManagerTest {
    private final List<String> calls = new ArrayList<String>();

    /**
     * Builds an observer that logs its name on each low-memory call and then runs onCall if one is
     * given, so a test can act from inside the notification.
     */
    private AppEvent named(final String name, final Runnable onCall) {
        return new AppEvent() {
            @Override
            public void onAppLowMemory() {
                calls.add(name);
                if (onCall != null) {
                    onCall.run();
                }
            }
        };
    }

    private void notifyLowMemory() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
            @Override
            public void call() {
                ob.onAppLowMemory();
            }
        });
    }

    @Test
    public void observerRemovedWhileNotifyingSkipsNobodyElse() {
        // An array lets a's callback reach a itself, because the anonymous Runnable can only
        // capture effectively final locals and a is not yet assigned when it is built.
        final AppEvent[] holder = new AppEvent[2];
        holder[1] = named("b", null);
        holder[0] = named("a", new Runnable() {
            @Override
            public void run() {
                ObserverManager.unregister(ObserverType.OBSERVER_APP, holder[0]);
            }
        });
        AppEvent c = named("c", null);
        ObserverManager.register(ObserverType.OBSERVER_APP, holder[0]);
        ObserverManager.register(ObserverType.OBSERVER_APP, holder[1]);
        ObserverManager.register(ObserverType.OBSERVER_APP, c);
        notifyLowMemory();
        notifyLowMemory();
        // The first round reaches all three observers, and a removes itself during it, so the
        // second round reaches only b and c; a skipped b would read [a, c, b, c].
        assertEquals("[a, b, c, b, c]", calls.toString());
    }

    @Test
    public void postedCallbacksRunOnTheMainThreadInOrder() {
        for (final String name : new String[] {"1", "2", "3"}) {
            ObserverManager.post(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    calls.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "m" : "w"));
                }
            });
        }
        // Nothing runs at post time; the callbacks wait in the main looper's queue until it is
        // idled.
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1m, 2m, 3m]", calls.toString());
    }

    @Test
    public void aSyncNotifyWaitingWhileReleaseRunsStillReturns() throws Exception {
        ObserverManager.register(ObserverType.OBSERVER_APP, named("a", null));
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ObserverManager.syncNotify(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
                    @Override
                    public void call() {
                        ob.onAppLowMemory();
                    }
                });
            }
        });
        // Daemon, so a worker stuck in syncNotify cannot keep the test JVM alive; the join below
        // bounds the wait to 5 s.
        worker.setDaemon(true);
        worker.start();
        // release() runs on the main thread after the worker's call is posted, before it runs
        while (shadowOf(Looper.getMainLooper()).isIdle() && worker.isAlive()) {
            Thread.sleep(10);
        }
        ObserverManager.release();
        shadowOf(Looper.getMainLooper()).idle();
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
