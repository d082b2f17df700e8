/* Stand-in for the SenseTime effects SDK: copies the SDK's model files out of the app's assets. No
 * models ship with the stand-in, so there is nothing to copy (see README). */
package com.sensetime.utils;

import android.content.Context;

public final class FileUtils {
    private FileUtils() {
    }

    public static void copyModelFiles(Context context) {
    }
}
