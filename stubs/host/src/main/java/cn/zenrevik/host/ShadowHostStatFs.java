package cn.zenrevik.host;

import android.os.StatFs;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the device's file-system statistics, which Robolectric's ShadowStatFs reports as an
 * empty disk unless told: a path that no test has registered reports the room of the host disk it
 * lies on, as the device's own disk would. Registered stats stay in force. Applied through
 * robolectric.properties.
 */
@Implements(StatFs.class)
public class ShadowHostStatFs extends ShadowStatFs {

    @Implementation
    @Override
    protected void restat(String path) {
        super.restat(path);
        File f = new File(path).getAbsoluteFile();
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        if (getBlockCountLong() == 0 && f != null) {
            registerStats(path, blocks(f.getTotalSpace()), blocks(f.getFreeSpace()), blocks(f.getUsableSpace()));
            super.restat(path);
        }
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / BLOCK_SIZE);
    }
}
