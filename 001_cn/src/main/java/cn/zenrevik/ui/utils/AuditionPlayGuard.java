/*
 * Gates a network-dependent action by checking connectivity and, in two of the three variants, a
 * Wi-Fi-only boolean read from ConfigManager (default false). The check then shows a toast, asks
 * through a CommonUiUtils mobile-data dialog, or calls onProceed. checkAuditionNetwork prompts
 * only when that setting is on and the link is not Wi-Fi. checkAuditionNetworkStrict prompts on
 * any non-Wi-Fi connection whatever the setting. checkAuditionNetworkNoPrompt never opens a
 * dialog. With no network, none of them calls the callback, and a null callback is tolerated
 * throughout.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.widget.Toast;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;

public class AuditionPlayGuard {
	
	/**
	 * onProceed forwards to onAllowed by default, so a subclass may override either one; onCancel
	 * does nothing unless overridden.
	 */
	public static abstract class AuditionCallback {
		public void onCancel() {
		}
		
		public void onProceed() {
			onAllowed();
		}

		public void onAllowed() {
		}
	}

	public static void checkAuditionNetwork(final AuditionCallback callback) {
		if (!NetworkStateUtil.isAvailable()) {
			if (MainActivity.getInstance() != null) {
				Toast.makeText(MainActivity.getInstance(), "没有联网，暂时不能使用哦", Toast.LENGTH_LONG).show();
			}
		} else if (ConfigManager.getBoolValue("", "audition_use_only_wifi_enable", false) && !NetworkStateUtil.isWifi()) {
			// If a CommonUiUtils dialog is already open, this returns without calling back, so the
			// callback gets neither result.
			CommonUiUtils.showMobileDataConfirm(MainActivity.getInstance(), new CommonUiUtils.NetworkChoiceCallback() {

				@Override
				public void onChoice(int choice) {

					switch (choice) {
					case CHOICE_CONNECT:
						if (callback != null) {
							callback.onProceed();
							// Clearing the setting here makes later checks skip the dialog; it
							// sits inside the null check, so with no callback the setting stays
							// on.
							ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, true);
						}
						break;
					case CHOICE_CANCEL:
						if (callback != null) {
							callback.onCancel();
						}

						break;
					}
				}
			});
		} else {
			if (callback != null) {
				callback.onProceed();
			}
		}
	}
	
	public static void checkAuditionNetworkStrict(final AuditionCallback callback) {
		// Wi-Fi is tested first, so the Wi-Fi-only setting is never consulted on this path.
		if (!NetworkStateUtil.isWifi()) {
			if (!NetworkStateUtil.isAvailable()) {
				if (MainActivity.getInstance() != null) {
					Toast.makeText(MainActivity.getInstance(), "没有联网，暂时不能使用哦", Toast.LENGTH_LONG).show();
				}
			} else {
				CommonUiUtils.showMobileDataPlayWarning(MainActivity.getInstance(), new CommonUiUtils.NetworkChoiceCallback() {

					@Override
					public void onChoice(int choice) {

						switch (choice) {
						case CHOICE_CONNECT:
							if (callback != null) {
								callback.onProceed();
							}
							break;
						case CHOICE_CANCEL:
							if (callback != null) {
								callback.onCancel();
							}
							break;
						}
					}
				});
			}
		} else {
			if (callback != null) {
				callback.onProceed();
			}
		}
	}
	
	public static void checkAuditionNetworkNoPrompt(Context context, final AuditionCallback callback) {
		if (!NetworkStateUtil.isAvailable()) {
			// The context only decides whether the toast appears; the toast itself is shown on the
			// application instance.
			if (context != null) {
				Toast.makeText(App.getInstance(), "没有联网，暂时不能使用哦", Toast.LENGTH_LONG).show();
			}
		} else if (ConfigManager.getBoolValue("", "audition_use_only_wifi_enable", false) && !NetworkStateUtil.isWifi()) {
			Toast.makeText(App.getInstance(), "已打开仅wifi联网,保护流量", Toast.LENGTH_LONG).show();
		} else {
			if (callback != null) {
				callback.onProceed();
			}
		}
	}
}
