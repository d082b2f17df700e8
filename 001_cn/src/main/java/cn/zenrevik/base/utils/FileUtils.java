/*
 * Writes UTF-8 lines to a stream, and copies the *.model files from the assets root into the app's
 * files directory.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.res.AssetManager;

import cn.zenrevik.base.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private static final String TAG = "FileUtils";
    private static final String MODEL_SUFFIX = ".model";

    private FileUtils() {
    }

    /**
     * 写入一行（UTF-8，末尾换行）并立即刷新
     */
    public static void write(OutputStream out, String line) throws IOException {
        // Each call flushes, so a line is passed on even if the stream is never closed.
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }

    /**
     * 把assets根目录下的人脸模型文件（*.model）复制到应用files目录，已有的跳过
     */
    public static void copyModelFiles(Context context) {
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            // An empty path lists the assets root only; files in asset subfolders are not copied.
            names = assets.list("");
        } catch (IOException e) {
            return;
        }
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (!name.endsWith(MODEL_SUFFIX)) {
                continue;
            }
            File target = new File(context.getFilesDir(), name);
            // A file that already exists is never overwritten, even if its asset has changed.
            if (target.exists()) {
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assets.open(name);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Logger.error(TAG, "copy model failed: " + name);
                // A half-copied file is deleted, so the exists check does not skip it on the next
                // run and the copy is retried.
                target.delete();
            } finally {
                // Both streams are closed whether or not the copy worked.
                StreamUtils.closeQuietly(in);
                StreamUtils.closeQuietly(out);
            }
        }
    }
}
