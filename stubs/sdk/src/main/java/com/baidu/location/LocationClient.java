/* Stand-in for the Baidu location SDK: the location service is not available here, so each start()
 * reports, on the main thread, one result of type TypeCriteriaException (no location) to the
 * registered listeners (see README). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private volatile boolean started;

    private final Runnable reportNoLocation = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation();
            location.setLocType(BDLocation.TypeCriteriaException);
            location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            List<BDLocationListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<BDLocationListener>(listeners);
            }
            for (BDLocationListener l : copy) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * The option is stored but never read, unlike the real client, which locates by its settings,
     * so each start here reports the same single result whatever the option holds.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(reportNoLocation);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(reportNoLocation);
    }
}
