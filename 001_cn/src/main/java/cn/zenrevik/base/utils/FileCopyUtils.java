/*
 * Extracts a zip archive one entry at a time into a target directory.
 */
package cn.zenrevik.base.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileCopyUtils {

    private FileCopyUtils() {
    }

    /**
     * 把zip解到dir目录；条目路径跑出dir时抛IOException
     */
    public static void unzip(String zipPath, String dir) throws IOException {
        File targetDir = new File(dir);
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The separator is added to the prefix so that a sibling such as "/x/outdir2" does not
        // pass the startsWith test for "/x/outdir".
        String base = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // An entry such as "../a" resolves outside the target and stops extraction with an
                // IOException; entries already written before it stay on disk.
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                // Directory entries are only created, since they have no data.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Entries may come without separate directory entries, so the parent folders are
                // created on demand.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    // zin.read reads only the current entry and returns -1 at its end, which ends
                    // this loop before the next entry.
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
