/*
 * Opens the system's package installer for an apk file on disk. It returns false when the path is
 * null or not a regular file, the app instance is missing, or the activity fails to start.
 */
package cn.zenrevik.base.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.live.App;

import java.io.File;

/**
 * 打开系统安装界面安装下载好的apk
 */
public final class ApkInstaller {

    private static final String TAG = "ApkInstaller";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private ApkInstaller() {
    }

    /**
     * @return 安装界面是否已打开；文件不存在或没有能安装的程序时为false
     */
    public static boolean install(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            Logger.error(TAG, "apk not found: " + apkPath);
            return false;
        }
        Context context = App.getInstance();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 7.0起不能把file://交给别的程序，经应用的FileProvider给出content://
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        intent.setDataAndType(uri, APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Fails, for example with ActivityNotFoundException, when no app handles the apk type.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }
}
