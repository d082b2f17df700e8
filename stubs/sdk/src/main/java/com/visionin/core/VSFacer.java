/* Stand-in for the Visionin beauty SDK: face tracker. Its native models are not here, so it never
 * initializes and tracks nothing (see README). */
package com.visionin.core;

import android.content.Context;

public final class VSFacer {
    private static boolean tracking;

    private VSFacer() {
    }

    /** Loads the tracker; false: it is not available. */
    public static boolean initialize(Context context) {
        return false;
    }

    public static synchronized void startFacerTracking() {
        tracking = true;
    }

    public static synchronized void stopFacerTracking() {
        tracking = false;
    }

    public static synchronized void destroyFacer() {
        tracking = false;
    }
}
