/*
 * Static coordinator for checking, prompting, downloading and installing app upgrades around one
 * shared UpgradeConfig built in the static initializer. checkUpgrade and forceCheckUpgrade start a
 * fetch whose result passes through the shared DelegateCallback, which records checkState, to
 * ShowUpdateCallback. That callback takes one of two paths. On the forced path a full-screen
 * ProgressDialog downloads or fakes progress, installs, then exits the app. Otherwise an optional
 * prompt dialog starts a download that reports through a notification. Downloads go through the
 * single UrlDownloadListener, which checks the APK signature, sets downloadState and records the
 * install path before the inner listener installs.
 */
package cn.zenrevik.base.upgrade;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import cn.zenrevik.base.config.ConfigUrlUtil;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.base.http.DownloadListenerBase;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.NotificationMgr;
import cn.zenrevik.base.upgrade.util.ApkInstaller;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.TimeFormatter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.push2.PushIntents;
import cn.zenrevik.ui.common.CommonDialog;

public class UpgradeManager {

    /**
     * These are the checkState values. Only the static initializer sets IDLE, so once a fetch has
     * started, checkUpgrade no longer runs.
     */
    private static final int CHECK_IDLE = 0;

    private static final int CHECK_RUNNING = 1;

    private static final int CHECK_DONE = 2;

    private static final int CHECK_FAILED = 3;

    /**
     * These are the downloadState values. While the state is RUNNING, the prompt dialog starts no
     * second download.
     */
    private static final int DOWNLOAD_IDLE = 0;

    private static final int DOWNLOAD_RUNNING = 1;

    private static final int DOWNLOAD_DONE = 2;

    private static final int DOWNLOAD_FAILED = 3;

    private static final String EMPTY_STRING = "";

    private static UpgradeConfig upgradeConfig;

    private static DelegateCallback delegateCallback;

    /**
     * Created on the first download and kept for the whole process, so its output path stays the
     * first one passed.
     */
    private static UrlDownloadListener downloadListener;

    private static int downloadState;

    private static int checkState;

    /**
     * Set by forceCheckUpgrade so that a user-started check shows a latest-version dialog instead
     * of staying silent.
     */
    private static boolean pendingForcedCheck;

    static {
        downloadState = DOWNLOAD_IDLE;
        checkState = CHECK_IDLE;
        pendingForcedCheck = false;
        final String url = ConfigUrlUtil.buildDefaultUrl();
        // Runs on first use of the class. init asserts the main thread, so that first use is
        // expected there.
        init(App.getInstance(), url);
    }

    public static void init(Context context, String url) {
        LogUtils.assertMainThread();
        final String randomStr = RandomUtils.getPath(DirUtils.DIR_CONFIG);
        // The config file name is the config directory path plus upgrade.dat. Calling init again
        // replaces the shared config.
        final String configFilename = randomStr + "upgrade.dat";
        upgradeConfig = new UpgradeConfig(context, url, configFilename);
    }

    public static void checkUpgrade() {
        // The check runs after a delay of 10000. It is skipped when there is no config or a check
        // has already started.
        ObserverManager.postDelayed(10000, new ObserverManager.EventCallback() {
            @Override
            public void call() {
                LogUtils.assertNotNull(upgradeConfig);
                LogUtils.assertTrue(checkState == CHECK_IDLE);
                if (upgradeConfig == null || checkState != CHECK_IDLE) {
                    return;
                }
                checkIfExpired(
                        wrapCallback(
                                new ShowUpdateCallback()));
            }
        });
    }

    public static void forceCheckUpgrade() {
        pendingForcedCheck = true;
        // Wipes saved data, including any downloaded APK path and the prompt count. It ignores
        // checkState, so it always fetches.
        upgradeConfig.clearConfig();
        startCheck(
                wrapCallback(
                        new ShowUpdateCallback()));
    }

    private static void checkIfExpired(CheckCallback callback) {
        final long now = TimeFormatter.currentTime();
        // Fetches only when the current time is past the saved update date. On a skip checkState
        // stays IDLE, so a later checkUpgrade can try again.
        if (now <= upgradeConfig.getUpdateDate()) {
            Logger.d("app-upgrade-mgr", "upgrade config is not expired, skipped");
            return;
        }
        checkState = CHECK_RUNNING;
        // A false return marks the check as failed right away.
        if (!upgradeConfig.fetchConfig(callback)) {
            checkState = CHECK_FAILED;
        }
    }

    private static void startCheck(CheckCallback callback) {
        checkState = CHECK_RUNNING;
        if (!upgradeConfig.fetchConfig(callback)) {
            checkState = CHECK_FAILED;
        }
    }

    private static void showUpdateFromActivity() {
        showUpdate(MainActivity.getInstance(), null);
    }

    private static void updateNotification(int percent) {
        Context ctx = App.getInstance();
        NotificationCompat.Builder notification = new NotificationCompat.Builder(ctx);
        StringBuilder sb = new StringBuilder("");
        sb.append(upgradeConfig.getVersion());
        notification.setSmallIcon(R.drawable.logo).setContentTitle(sb.toString());
        // 100 means done and a negative value means failed. Anything else is an ongoing
        // determinate bar, and the ticker only appears at 0.
        if (percent == 100) {
            notification.setProgress(0, 0, false)
                    .setContentText("")
                    .setOngoing(false);
        } else if (percent < 0) {
            notification.setProgress(0, 0, false)
                    .setContentText("下载失败，请检查您的网络")
                    .setAutoCancel(true)
                    .setOngoing(false);
        } else {
            notification.setProgress(100, percent, false)
                    .setOngoing(true);
            if (percent == 0) {
                notification.setTicker("开始下载新版极光直播");
            }
        }
        // Request code 2 and notification id 2 are reused, so each call replaces the same
        // notification and refreshes its intent.
        PendingIntent pIntent = PendingIntent.getActivity(ctx, 2, PushIntents.createNotifyIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pIntent);

        NotificationManagerCompat.from(ctx).notify(2, notification.build());
    }

    /**
     * 点击升级通知：有新版本时弹出升级提示，否则提示已是最新版本
     */
    public static void handleIntent(Context context, Intent intent) {
        showUpdate(context, intent);
    }

    public static void showUpdate(Context context, Intent attachment) {
        // The prompt count rises each time a newer version is offered here, even when
        // showUpdateDialog returns early because a dialog is already up.
        if (upgradeConfig.hasNewVersion()) {
            showUpdateDialog(context, upgradeConfig.getHint());
            upgradeConfig.incrementPromptedTimes();
        } else {
            showLatestVersionDialog(context);
        }
    }

    private static void showLatestVersionDialog(Context ctx) {
        final CommonDialog dialog = new CommonDialog(ctx, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setTitle("您当前使用的是最新版本");
        dialog.setOkButton("", null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private static boolean dialogShowing = false;

    private static void showUpdateDialog(Context ctx, String hint) {
        // Stops prompt dialogs from stacking; the dismiss listener below clears the flag.
        if (dialogShowing) {
            return;
        }
        hint = hint.replace("", "\n");
        final CommonDialog dialog = new CommonDialog(ctx, -1);
        dialog.setTitle("");
        dialog.setMessage(hint);
        dialog.setOkButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A valid downloaded APK is installed at once. Otherwise a download starts unless
                // one is RUNNING. DONE also restarts, since reaching that branch means the ready
                // check just failed.
                if (upgradeConfig.isApkReady()) {
                    ApkInstaller.install(upgradeConfig.getInstallPath());
                } else if (downloadState == DOWNLOAD_IDLE ||
                        downloadState == DOWNLOAD_FAILED ||
                        (downloadState == DOWNLOAD_DONE && !upgradeConfig.isApkReady())) {
                    String fullPath = upgradeConfig.getApkFilePath();
                    downloadApk(
                            upgradeConfig.getSource(), fullPath,
                            wrapDownloadListener(fullPath, new ProgressDownloadListener()));
                }
            }
        });
        dialog.setCancelButton("", null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialogShowing = true;
    }

    private static boolean downloadApk(String url, String outFile, DownloadListener listener) {
        // The state is RUNNING before the request starts. A false return from download marks it
        // FAILED; otherwise UrlDownloadListener sets the final state.
        downloadState = DOWNLOAD_RUNNING;
        final boolean done = new HttpRequest().download(url, outFile, listener);
        if (!done) {
            downloadState = DOWNLOAD_FAILED;
        }
        return done;
    }

    private static UrlDownloadListener wrapDownloadListener(String outFilePath, DownloadListener listener) {
        if (downloadListener == null) {
            downloadListener = new UrlDownloadListener(outFilePath, listener);
        } else {
            // The shared listener keeps its first path. Later callers must pass the same path, and
            // only the inner listener is swapped.
            LogUtils.assertTrue(outFilePath.equals(downloadListener.getUrl()));
            downloadListener.setListener(listener);
        }
        return downloadListener;
    }

    private static DelegateCallback wrapCallback(CheckCallback callback) {
        // One DelegateCallback is reused; a new check only swaps its delegate.
        if (delegateCallback == null) {
            delegateCallback = new DelegateCallback(callback);
        } else {
            delegateCallback.setDelegate(callback);
        }
        return delegateCallback;
    }

    private static class ShowUpdateCallback implements CheckCallback {

        @Override
        public void onCheckResult(boolean updateExists) {
            // A false updateExists means the fetch failed or the config lacked fields. The
            // latest-version dialog appears only for a forced check.
            if (!updateExists) {
                if (pendingForcedCheck) {
                    showLatestVersionDialog(MainActivity.getInstance());
                }
                pendingForcedCheck = false;
                return;
            }
            // A saved config that is not newer than the installed version counts as up to date.
            if (!upgradeConfig.hasNewVersion()) {
                if (pendingForcedCheck) {
                    showLatestVersionDialog(MainActivity.getInstance());
                }
                return;
            }
            // On the forced path the full-screen dialog cannot be dismissed without exiting, and
            // the app exits once install has been started.
            if (upgradeConfig.isForce()) {
                ProgressDialog dialog = ProgressDialog.create(MainActivity.getInstance());
                String hint = upgradeConfig.getHint().replace("", "\n");
                // With a valid APK already on disk, the dialog fakes progress for about ten
                // seconds before installing.
                if (upgradeConfig.isApkReady()) {
                    dialog.showWithConfirm(hint, new ProgressDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            ApkInstaller.install(upgradeConfig.getInstallPath());
                            App.exitApp();
                        }
                    });
                } else {
                    final String apkFile = upgradeConfig.getApkFilePath();
                    downloadApk(upgradeConfig.getSource(), apkFile,
                            wrapDownloadListener(apkFile, dialog.createDownloadListener(new ProgressDialog.DownloadCallback() {
                                @Override
                                public void onRetry() {
                                    // Retry reuses the shared downloadListener, which still wraps
                                    // this dialog's ProgressListener unless another download has
                                    // replaced it.
                                    downloadApk(upgradeConfig.getSource(), apkFile, downloadListener);
                                }

                                @Override
                                public void onFinished() {
                                    // UrlDownloadListener has already checked and stored the
                                    // install path before this runs.
                                    ApkInstaller.install(upgradeConfig.getInstallPath());
                                    App.exitApp();
                                }
                            })));
                    dialog.showMessage(hint);
                }
            } else {
                // The optional prompt is shown while the count is 0 to 3, so at most four times
                // per version. For example, at 3 it shows and the count becomes 4, and the next
                // check is silent.
                if (upgradeConfig.getPromptedTimes() > 3) {
                    return;
                }
                showUpdateFromActivity();
            }
        }
    }

    private static class ProgressDownloadListener extends DownloadListenerBase {

        /**
         * Starts at 0, so the notification is updated only when the percent rises.
         */
        private int lastPercent;

        @Override
        public void onStart(HttpRequest request, int bufferLen, HttpResponse response) {
            updateNotification(0);
        }

        @Override
        public void onProgress(HttpRequest request, int totalSize, int downloadSize, byte[] buff, int readSize) {
            int percent = (int) (100.0 * downloadSize / totalSize);
            if (percent > lastPercent) {
                lastPercent = percent;
                updateNotification(lastPercent);
            }
        }

        @Override
        public void onFinish(HttpRequest request, HttpResponse response) {
            // Shows the finished state, then cancels notification 2 and installs from the path
            // UrlDownloadListener has just recorded.
            updateNotification(100);
            NotificationMgr.cancel(2);
            ApkInstaller.install(upgradeConfig.getInstallPath());
        }

        @Override
        public void onFail(HttpRequest request, HttpResponse response) {
            updateNotification(-1);
        }
    }

    private static class DelegateCallback implements CheckCallback {

        private CheckCallback delegate;

        public DelegateCallback(CheckCallback callback) {
            LogUtils.assertMainThread();
            this.delegate = callback;
        }

        public void setDelegate(CheckCallback callback) {
            LogUtils.assertMainThread();
            this.delegate = callback;
        }

        @Override
        public void onCheckResult(boolean updateExists) {
            // Maps the fetch result into checkState before forwarding: false gives FAILED and true
            // gives DONE.
            if (!updateExists) {
                checkState = CHECK_FAILED;
                delegate.onCheckResult(false);
            } else {
                checkState = CHECK_DONE;
                delegate.onCheckResult(true);
            }
        }
    }

    private static class UrlDownloadListener implements DownloadListener {

        /**
         * Holds the output file path passed by wrapDownloadListener; that path is checked and
         * saved as the install path.
         */
        private String url;

        private DownloadListener listener;

        public UrlDownloadListener(String url, DownloadListener listener) {
            LogUtils.assertMainThread();
            this.url = url;
            this.listener = listener;
        }

        public void setListener(DownloadListener listener) {
            LogUtils.assertMainThread();
            this.listener = listener;
        }

        public String getUrl() {
            return this.url;
        }

        @Override
        public void onStart(HttpRequest request, int requestTimeout, HttpResponse response) {
            this.listener.onStart(request, requestTimeout, response);
        }

        @Override
        public void onProgress(HttpRequest request, int totalSize, int downloadSize, byte[] buff, int readSize) {
            this.listener.onProgress(request, totalSize, downloadSize, buff, readSize);
        }

        @Override
        public void onFinish(HttpRequest request, HttpResponse response) {
            // The downloaded file must carry the app's own signatures. The path is saved before
            // forwarding so the inner listener's install call finds it, and a mismatch reaches the
            // inner listener as a failure.
            if (upgradeConfig.isInstallPathValid(url)) {
                downloadState = DOWNLOAD_DONE;
                upgradeConfig.setInstallPath(this.url);
                this.listener.onFinish(request, response);
            } else {
                downloadState = DOWNLOAD_FAILED;
                Logger.e("app-upgrade-mgr", "");
                this.listener.onFail(request, response);
            }
        }

        @Override
        public void onFail(HttpRequest request, HttpResponse response) {
            // Marking the download FAILED lets the prompt dialog start a new download.
            downloadState = DOWNLOAD_FAILED;
            this.listener.onFail(request, response);
            Logger.e("app-upgrade-mgr", "");
        }
    }
}
