/* Stand-in for the Visionin beauty SDK: its licence check always refuses here (see README). */
package com.visionin;

import android.content.Context;

public final class Visionin {
    private Visionin() {
    }

    /** Checks the app key and secret with Visionin; the stand-in never grants a licence. */
    public static boolean initialize(Context context, String appKey, String appSecret) {
        return false;
    }
}
