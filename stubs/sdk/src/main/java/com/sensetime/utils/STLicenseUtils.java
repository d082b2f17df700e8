/* Stand-in for the SenseTime effects SDK: its licence check always refuses here (see README). */
package com.sensetime.utils;

import android.content.Context;

public final class STLicenseUtils {
    private STLicenseUtils() {
    }

    public static boolean checkLicense(Context context) {
        return false;
    }
}
