/*
 * Wraps the native "p2p" library: a static block loads it and calls init, initJNI then sends
 * network state, cache directory, user id, install source and version once, and downLoad runs that
 * setup before each native transfer.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RandomUtils;

public class JNIP2P {

	/**
	 * True only when System.loadLibrary succeeded; while false, initJNI skips all native setup.
	 */
	private static boolean gbLoadP2PLib = false;
	/**
	 * Set only at the end of initJNI, so the static block's own init call leaves it false and
	 * initJNI calls init once more.
	 */
	private static boolean initFlag = false;

	static {
		// Any Throwable, such as UnsatisfiedLinkError, is caught, so class loading does not fail
		// and the flag stays false.
		try {
			System.loadLibrary("p2p");
			gbLoadP2PLib = true;
			init();
		} catch (Throwable e) {
			gbLoadP2PLib = false;
		}
	}

	public native static void init();

	private native static long down(long yGroupID, long yFileID, String sURL,
			String szFileName, int eDownStyle, int eDownLevel,
			String szMd5Value, long i64Size, String szFileMd5,
			boolean bPrecent, Object oP2PListener);

	public native static void cancel(long dwTaskID);

	public native static void enableNetwork(boolean bEnable);

	public native static void SetCachePath(String szPath);

	public native static void SetUID(long pUID);

	public native static void SetVersion(String szVersion);

	public native static void SetInstallSource(String szInstallSource);

	public native static void SetConfigItem(String szKey, String szValue);

	public static enum DownType {
		MIN, OFFLINE, WIFIDOWN, PREFETCH, DOWNMV, SONG, FILE, CD, PLAY, RADIO, KSING, MAX;
	}

	public static void initJNI() {
		if (!initFlag && gbLoadP2PLib) {
			JNIP2P.init();
			JNIP2P.enableNetwork(NetworkStateUtil.isAvailable());
			JNIP2P.SetCachePath(RandomUtils.getDirPath(29));
			long nUid = 0;
			try {
				// A parse failure, for example a non-numeric uid, is swallowed and 0 is sent as
				// the UID.
				nUid = Long.parseLong(AppInfo.getAppUid());
			} catch (Exception e) {
			}
			JNIP2P.SetUID(nUid);
			JNIP2P.SetInstallSource(AppInfo.apkName);
			JNIP2P.SetVersion(AppInfo.arDirName);
			initFlag = true;
		}
	}

	public static long downLoad(long musicId, long fileId, String targetUrl,
			String cachePath, int p2pPriority, int p2pTransport,
			String szMd5Value, long i64Size, String szFileMd5,
			boolean bPrecent, Object oP2PListener) {
		initJNI();
		// p2pPriority fills the eDownStyle slot and p2pTransport the eDownLevel slot; the native
		// long result is returned unchanged.
		return down(musicId, fileId, targetUrl, cachePath, p2pPriority,
				p2pTransport, szMd5Value, i64Size, szFileMd5, bPrecent,
				oP2PListener);
	}

	public static void deleteP2pCache(long musicId, long fileId) {
		// Builds the cache directory plus "musicId.fileId", so ids 12 and 3 give "12.3"; the
		// ".map" sibling is checked and deleted separately.
		String filePath = RandomUtils.getDirPath(29)
				+ musicId + "." + fileId;
		if (FileUtils2.exists(filePath)) {
			FileUtils2.delete(filePath);
		}
		if (FileUtils2.exists(filePath + ".map")) {
			FileUtils2.delete(filePath + ".map");
		}
	}
}
