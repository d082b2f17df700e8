/*
 * Lazily created singleton that owns one KwNotifier. init must be called with a Context before
 * getNotifier returns non-null. init installs a callback that keeps the default text and icon but
 * routes every notification tap through KwNotifyReceiver.
 */
package cn.zenrevik.ui.push;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.bean.PushMessage;
import cn.zenrevik.mod.push2.PushIntents;

public class NotifierHelper {
	private static final String TAG = "KwNotifierHelper";
	private static NotifierHelper sInstance = null;

	private KwNotifier notifier = null;

	private Context context = null;

	private NotifierHelper() {

	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public synchronized static NotifierHelper getInstance() {
		if (sInstance == null) {
			sInstance = new NotifierHelper();
		}
		return sInstance;
	}

	public void init(Context context) {
		this.context = context;
		setupNotifier();
		setupCallback();
	}

	/**
	 * 初始化Notifiers
	 */
	void setupNotifier() {
		notifier = createNotifier();
		notifier.init(context);
	}

	/**
	 * Subclasses can override this to supply a different KwNotifier.
	 */
	protected KwNotifier createNotifier() {
		return new KwNotifier();
	}

	public KwNotifier getNotifier() {
		return notifier;
	}

	protected void setupCallback() {
		// Null text values and a zero icon tell KwNotifier to keep its defaults.
		getNotifier().setCallback(new KwNotifier.NotifyCallback() {

			@Override
			public String getTicker(PushMessage message) {
				return null;
			}

			@Override
			public String getText(PushMessage message) {
				return null;
			}

			@Override
			public String getContentTitle(PushMessage message) {
				return null;
			}

			@Override
			public int getSmallIcon(PushMessage message) {
				return 0;
			}

			@Override
			public Intent getContentIntent(PushMessage pushMessage) {
				Intent mIntent = new Intent(context, KwNotifyReceiver.class);

				// This action makes KwNotifier wrap the intent in a broadcast PendingIntent, and
				// the bundle carries the message data to the receiver.
				mIntent.setAction(KwNotifyReceiver.ACTION_NOTIFY);
				mIntent.putExtras(PushIntents.buildNotifyBundle(pushMessage));
				return mIntent;
			}

		});


	}
}
