/*
 * Posts push messages as system notifications and alerts the user with vibration and the default
 * notification sound. init must run first to fetch the system services. An optional NotifyCallback
 * can replace the title, ticker, text, small icon and tap intent of each notification. showMessage
 * and showMessages choose a posting mode from appInForeground, build and post one notification,
 * then call alertUser, which rate-limits itself through lastNotifyTime.
 */
package cn.zenrevik.ui.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import cn.zenrevik.base.bean.PushMessage;
import cn.zenrevik.base.log.Logger;

import java.util.List;

public class KwNotifier {

    private static final String TAG = "KwNotifier";
    /**
     * Background notifications all share this id, so each new one replaces the previous one. It is
     * also the request code of every content PendingIntent.
     */
    protected static int NOTIFICATION_ID = 341;
    /**
     * Id used in foreground mode, where the notification is posted and cancelled at once.
     */
    protected static int RING_NOTIFICATION_ID = 365;

    protected Context context;
    protected String packageName;
    protected NotificationManager notificationManager;
    protected AudioManager audioManager;
    protected Vibrator vibrator;

    protected NotifyCallback callback;

    /**
     * Time in milliseconds of the last alert attempt; alertUser skips any call within one second
     * of it.
     */
    protected long lastNotifyTime;

    /**
     * Loaded lazily on the first audible alert and reused after that.
     */
    Ringtone ringtone = null;

    {
        notificationManager = null;
        // Starts false, which selects the background posting path that leaves the notification in
        // place.
        appInForeground = false;
    }

    public KwNotifier init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = this.context.getApplicationInfo().packageName;

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

        return this;
    }

    protected boolean appInForeground;

    public void dismiss() {
        cancelNotification();
    }

    /**
     * Does nothing before init, while notificationManager is still null. Only the background
     * notification id is cancelled.
     */
    void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public synchronized void showMessage(PushMessage message) {

        if (!appInForeground) {
            buildAndPostNotification(message, false);
        } else {
            buildAndPostNotification(message, true);
        }

        alertUser(message);
    }

    /**
     * Only the last message in the list is posted and alerted. An empty list throws
     * IndexOutOfBoundsException, because that lookup happens outside any try block.
     */
    public synchronized void showMessages(List<PushMessage> messages) {

        if (!appInForeground) {
            showLatestMessage(messages, false);
        } else {
            showLatestMessage(messages, true);
        }

        alertUser(messages.get(messages.size() - 1));

    }

    protected void showLatestMessage(List<PushMessage> messages, boolean appIsForeground) {
        PushMessage latestMessage = messages.get(messages.size() - 1);
        buildAndPostNotification(latestMessage, appIsForeground);
    }

    protected void buildAndPostNotification(PushMessage message, boolean appIsForeground) {
        // Any exception here, including a null intent or a null action, is caught and printed, so
        // a bad message posts nothing and does not reach the caller.
        try {

            String ticker = message.getNtitle();
            String title = message.getNtitle();

            // Callback values replace the defaults only when they are non-null.
            if (callback != null) {
                String overrideTicker = callback.getTicker(message);
                String overrideTitle = callback.getContentTitle(message);
                if (overrideTicker != null) {
                    ticker = overrideTicker;
                }
                if (overrideTitle != null) {
                    title = overrideTitle;
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);

            // The default tap target is the app's launch intent.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if (callback != null) {
                Intent intent2 = callback.getContentIntent(message);
                if (intent2 != null) {
                    intent = intent2;
                }
            }
            PendingIntent pendingIntent;

            // Intents aimed at KwNotifyReceiver need a broadcast PendingIntent; any other intent
            // is started as an activity. If the intent has no action, getAction() returns null,
            // this call throws, and control ends in the catch below.
            if (intent.getAction().equals(KwNotifyReceiver.ACTION_NOTIFY)) {
                // Because the request code is shared and FLAG_UPDATE_CURRENT is set, a matching
                // existing PendingIntent has its extras replaced, so a tap delivers the latest
                // message's data.
                pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            String text = message.getText();
            if (callback != null) {
                String overrideText = callback.getText(message);
                if (overrideText != null) {
                    text = overrideText;
                }

                int smallIconId = callback.getSmallIcon(message);
                // Zero means no override, which keeps the app icon set above.
                if (smallIconId != 0) {
                    builder.setSmallIcon(smallIconId);
                }
            }

            builder.setContentTitle(title);
            builder.setTicker(ticker);
            builder.setContentText(text);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();

            // In the foreground the notification is posted and removed straight away, so it does
            // not stay in the shade. In the background it stays until it is tapped (auto-cancel)
            // or replaced.
            if (appIsForeground) {
                notificationManager.notify(RING_NOTIFICATION_ID, notification);
                notificationManager.cancel(RING_NOTIFICATION_ID);
            } else {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vibrates and plays the default notification sound, at most once per second.
     */
    public void alertUser(PushMessage message) {
        long currTime = System.currentTimeMillis();
        // For example, a call 600 ms after the previous one returns here with no sound or
        // vibration.
        if (currTime - lastNotifyTime < 1000)
            return;
        try {
            // Stamped before the silent check, so a call made in silent mode still starts a new
            // one-second window.
            lastNotifyTime = System.currentTimeMillis();
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                Logger.error(TAG, "in slient mode now");
                return;
            }
            // Waits 0 ms, vibrates 180 ms, pauses 80 ms, then vibrates 120 ms; the repeat index of
            // -1 plays the pattern once.
            long[] pattern = { 0, 180, 80, 120 };
            vibrator.vibrate(pattern, -1);
            if (ringtone == null) {
                Uri soudUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(context, soudUri);
                if (ringtone == null) {
                    Logger.debug(TAG, "cant find ringtone at:" + soudUri.getPath());
                }
            }
            // A ringtone that is still playing is not restarted.
            if (ringtone != null && !ringtone.isPlaying()) {
                String MANUFACTURER = Build.MANUFACTURER;
                ringtone.play();

                // When the manufacturer string contains samsung, a background thread stops the
                // sound after three seconds if it is still playing.
                if (MANUFACTURER != null && MANUFACTURER.toLowerCase().contains("samsung")) {
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                if (ringtone.isPlaying()) {
                                    ringtone.stop();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }.start();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCallback(NotifyCallback callback) {
        this.callback = callback;
    }

    public interface NotifyCallback {

        String getTicker(PushMessage pushMessage);
        String getText(PushMessage pushMessage);
        String getContentTitle(PushMessage pushMessage);
        int getSmallIcon(PushMessage pushMessage);
        Intent getContentIntent(PushMessage pushMessage);

    }
}
