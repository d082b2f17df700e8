/*
 * Sends fire-and-forget statistics requests: each report builds a URL through UrlManager and
 * queues a LogSender on ThreadUtils, so callers never wait on the network. init, start and stop
 * are lifecycle entry points that bundle the individual reports. The hardware report is gated by a
 * stored ConfigManager flag, so it goes out only while that flag is unset.
 */
package cn.zenrevik.mod.init;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;

import org.raltelix.AvcEncoder;

public class LogReporter {
	private static final String TAG = "LogRequest";
	
	/**
	 * 上报登录状态：离线1；在线2
	 */
	public static void reportLoginStatus(){
    	// Logged in sends status "2" with the real user id; otherwise status "1" with "0" in the
    	// user id slot.
    	if (LoginManager.getInstance().isLoggedIn()) {
    		ThreadUtils.execute(new LogSender(UrlManager.getLogStatUrl(AppInfo.getDeviceHash(), AppInfo.getAppUid(), "2", String.valueOf(LoginManager.getInstance()
					.getUserId()), AppInfo.arDirName)));
		} else {
			ThreadUtils.execute(new LogSender(UrlManager.getLogStatUrl(AppInfo.getDeviceHash(), AppInfo.getAppUid(), "1", "0", AppInfo.arDirName)));
		}
	}

	public static void sendLog(String appid, String uid, long cookie, String aec, String level) {
		String url = UrlManager.getUploadLogUrl(appid, uid, cookie, aec, level);
		Logger.debug(TAG, "url:" + url);
		ThreadUtils.execute(new LogSender(url));
	}

	/**
	 * 硬编码支持情况的日志用户统计
	 */
	public static void reportHardwareSupport() {
		try {
			// Reports only on API 16 (Jelly Bean) and later, and only for a logged-in user with a
			// non-empty id.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				String userId = LoginManager.getInstance().getUserId();
				if (TextUtils.isEmpty(userId)) {
					return;
				}

				if (!LoginManager.getInstance().isLoggedIn()) {
					return;
				}

				// The stored flag makes this a one-time report: once hard_code_log_send is true,
				// every later call returns here.
				boolean isCollected = ConfigManager.getBoolean("", "hard_code_log_send", false);
				if (isCollected) {
					return;
				}

				String url = UrlManager.getHardcodedSupUrl(userId, ScreenUtils.getScreenInfo(), AvcEncoder.SupportAvcCodec(),
						AvcEncoder.chooseVideoEncoder());
				Logger.debug(TAG, "url:" + url);
				ThreadUtils.execute(new LogSender(url));

				// The flag is written right after the task is queued, not after the request
				// completes, so later calls do not resend even if that request did not get
				// through.
				ConfigManager.setBoolean("", "hard_code_log_send", true, false);
			}
		} catch (Exception e) {
			// Any failure is printed; it is rethrown only when AppInfo.isDebuggable() is true, and
			// swallowed otherwise.
			e.printStackTrace();
			if (AppInfo.isDebuggable()) {
				throw e;
			}
		}
	}

	/**
	 * 美颜主播播放质量
	 */
	public static void reportPlayQuality() {
		try {
			if (AppInfo.supportsBeauty()) {
				String userId = LoginManager.getInstance().getUserId();
				if (TextUtils.isEmpty(userId)) {
					return;
				}

				// Fluency below 0.01 counts as no data; for example, a value of 0.005 skips the
				// report.
				if (LoginManager.getPlayStats().getFluency() < 0.01) {
					return;
				}

				String url = UrlManager.getLiveFluencyUrl(userId, ScreenUtils.getScreenInfo(),
						LoginManager.getPlayStats().getFluency(), LoginManager.getPlayStats().getPreviewWidth(),
						LoginManager.getPlayStats().getPreviewHeight(), 2);
				Logger.debug(TAG, "url:" + url);
				ThreadUtils.execute(new LogSender(url));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (AppInfo.isDebuggable()) {
				throw e;
			}
		}
	}

	/**
	 * 进入直播间时：上报一次当前登录状态（同LivePlayFragment进房时）
	 */
	public static void init() {
		reportLoginStatus();
	}

	/**
	 * 大厅模块启动时：上报登录状态和硬编码支持情况（后者每台设备只上报一次）
	 */
	public static void start() {
		// The login status is queued before the hardware report.
		reportLoginStatus();
		reportHardwareSupport();
	}

	/**
	 * 主播结束直播时：上报本场的播放质量（同AudioLiveRecordFragment结束时）
	 */
	public static void stop() {
		reportPlayQuality();
	}
}
