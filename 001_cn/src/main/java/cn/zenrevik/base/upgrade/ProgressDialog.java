/*
 * Full-screen blocking dialog that shows upgrade progress in one of two ways. After showMessage, a
 * ProgressListener from createDownloadListener reports real download bytes. With showWithConfirm,
 * a Timer fakes progress up to 100 and then calls the ConfirmCallback. Both ways write the same
 * progressBar and progressText. Cancelling the dialog, for example with the back key, exits the
 * whole app through App.exitApp, so the user cannot dismiss it and carry on. A failed download
 * shows a retry button whose click hands control back to the DownloadCallback.
 */
package cn.zenrevik.base.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.base.http.DownloadListenerBase;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressDialog extends Dialog {

    private TextView progressText;
    private TextView messageText;
    private ProgressBar progressBar;
    private Button retryButton;
    /** The progress timer is used when we try to mock in-progress state */
    private Timer progressTimer;

    public ProgressDialog(Context ctx, int theme) {
        super(ctx, theme);
        progressTimer = null;
        setContentView(R.layout.dialog_force_download);

        /** Make the dialog scale fullscreen */
        final int viewWidth = ScreenUtils.getWidth();
        final int viewHeight = ScreenUtils.getHeight();
        if (viewWidth > 0 && viewHeight > 0) {
            // The size is only applied when ScreenUtils reports positive values; otherwise the
            // window keeps the theme's layout.
            getWindow().setLayout(viewWidth, viewHeight);
        }

        //在显示ProgressDialog时，按返回键就退出应用
        setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                App.exitApp();
            }
        });

        progressText = (TextView) findViewById(R.id.tvForceDownProgress);
        messageText = (TextView) findViewById(R.id.tvForceMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressForceDown);
        retryButton = (Button) findViewById(R.id.btnForceRetry);

        retryButton.setVisibility(View.INVISIBLE);
        // The dialog is cancelable so the back key reaches the cancel listener above, which exits
        // the app; touches outside the dialog are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public static ProgressDialog create(Context ctx) {
        return new ProgressDialog(ctx, R.style.kuwo_alert_dialog_fullscreen_theme);
    }

    public void showWithConfirm(String message, final ConfirmCallback confirm) {
        messageText.setText(message);
        show();
        // Mock progress starts from the bar's current value, which is 0 on a new dialog, and calls
        // confirm once the bar has reached 100.
        startProgressTimer(100, confirm);
    }

    public void showMessage(String message) {
        messageText.setText(message);
        show();
    }

    public DownloadListener createDownloadListener(DownloadCallback callback) {
        return new ProgressListener(callback);
    }

    private class ProgressListener extends DownloadListenerBase {

        /**
         * This starts at 0 and is never reset, so after a retry the bar only moves once the new
         * download passes the earlier high mark.
         */
        private int lastPercent;
        private DownloadCallback callback;

        public ProgressListener(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onStart(HttpRequest request, int requestTimeout, HttpResponse response) {
            progressBar.setProgress(0);
            progressText.setText("");
        }

        @Override
        public void onProgress(HttpRequest request, int totalSize, int downloadSize, byte[] buff, int readSize) {
            // This is a double division, so 512 of 2048 bytes gives 25. The UI is touched only
            // when the whole percent rises, so it changes at most about 100 times.
            final int percent = (int) (100.0 * downloadSize / totalSize);
            if (percent > lastPercent) {
                lastPercent = percent;
                progressBar.setProgress(lastPercent);
                progressText.setText("" + lastPercent + "%");
            }
        }

        @Override
        public void onFinish(HttpRequest request, HttpResponse response) {
            // The bar is forced full when the last progress event stopped short of 100, before
            // control passes to the callback.
            if (progressBar.getProgress() < 100) {
                progressBar.setProgress(100);
                progressText.setText("");
            }
            callback.onFinished();
        }

        @Override
        public void onFail(HttpRequest request, HttpResponse response) {
            progressText.setText("下载失败，请检查您的网络");
            retryButton.setVisibility(View.VISIBLE);
            // A new click listener is set on each failure. Clicking hides the button and clears
            // the text before onRetry starts the next attempt.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryButton.setVisibility(View.INVISIBLE);
                    progressText.setText("");
                    callback.onRetry();
                }
            });
            ToastUtils.show("下载失败，请稍后再试");
        }
    }

    public interface DownloadCallback {

        void onRetry();

        void onFinished();
    }

    public interface ConfirmCallback {

        void onConfirm();
    }

    private void startProgressTimer(final int target, final ConfirmCallback confirm) {
        // The step count comes from getProgressStep: for target 100 it is 10, giving stepSize 10.
        // A target smaller than the step count, such as 4 with 5 steps, gives 0, which is bumped
        // to 1 so progress always advances.
        int stepSize = target / getProgressStep(target);
        if (stepSize == 0) {
            stepSize++;
        }

        // Any running timer is cancelled and replaced, so two mock runs never tick the same bar.
        if (progressTimer == null) {
            progressTimer = new Timer();
        } else {
            progressTimer.cancel();
            progressTimer = new Timer();
        }
        final int step = stepSize;
        // The first tick comes after 1000 ms and then every 1000 ms. Timer runs tasks on its own
        // thread, so each tick hands the view work to ObserverManager.post.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ObserverManager.post(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        if (progressBar == null || progressText == null) {
                            return;
                        }
                        int currentProgress = progressBar.getProgress();
                        if (currentProgress < target) {
                            // Each tick adds step plus a random 0 to step/2-1, capped at target.
                            // With step 10 that is 10 to 14 per tick, so 100 is reached in 8 to 10
                            // ticks.
                            int nextProgress = currentProgress + step + randomOffset(step / 2);
                            if (nextProgress > target) {
                                nextProgress = target;
                            }
                            progressBar.setProgress(nextProgress);
                            progressText.setText("" + nextProgress + "%");
                        } else {
                            // The tick after the target is reached confirms, only when the target
                            // is 100, and stops the timer. So confirm fires once, about a second
                            // after the bar fills.
                            if (target == 100) {
                                confirm.onConfirm();
                            }
                            progressTimer.cancel();
                            progressTimer = null;
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    private int randomOffset(int bound) {
        // Random.nextInt rejects a bound of 0, so a step of 1, whose half is 0, adds no offset.
        if (bound == 0) {
            return 0;
        }
        final Random rand = new Random();
        return rand.nextInt(bound);
    }

    private int getProgressStep(int target) {
        int step = 10;
        // Five steps are used only for targets under 50 while connected; otherwise ten.
        if (target < 50 && NetworkStateUtil.isConnected()) {
            step = 5;
        }
        return step;
    }
}
