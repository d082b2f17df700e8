/*
 * Keeps an on-disk cache of the animation files for precious gifts. preloadGifts hands each
 * non-free gift's id to the live or chat gift manager. It then starts a background
 * GiftDownloadTask for any gift whose cache directory is incomplete. The task reuses a zip still
 * held by CacheManager or downloads it, checks that every entry path stays inside the gift's
 * directory, and unzips it there. The outcome returns through ObserverManager.asyncRun to
 * CacheLoadCallback, which records it in downloadStates and notifies OBSERVER_BIG_GIFT listeners.
 * downloadStates is shared by preloadGifts, preloadGift and that callback, and the callback
 * asserts it runs on the main thread.
 */
package cn.zenrevik.ui.chat.gift;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.FileCopyUtils;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.GiftListener;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GiftCache {

    private final static String LOG_TAG = "big-gift-data";
    /**
     * These int codes are the values a DownloadState holds and that the callback reports.
     */
    private final static int STATE_PENDING = 1; // 下载中
    private final static int STATE_CACHED = 2; // 缓存中
    private final static int STATE_FAILED = 3; // 失败
    /**
     * One instance is shared by every task; being an inner class, it updates this cache's
     * downloadStates.
     */
    private GiftLoadCallback loadCallback = new CacheLoadCallback();

    /**
     * Keyed by gift id. An id that is present was found cached or has had a load started; an
     * absent id has not been seen by preloadGifts or the callback.
     */
    private HashMap<String, DownloadState> downloadStates = new HashMap<>();

    /**
     * Decides whether precious ids go to the live gift manager or the chat gift manager.
     */
    private final boolean isLiveRoom;

    public GiftCache(boolean isLiveRoom) {
        super();
        this.isLiveRoom = isLiveRoom;
    }

    /**
     * 预加载礼物列表
     */
    public void preloadGifts(Gift[] values) {
        // Free gifts are skipped entirely. A precious gift's id is handed to the manager before
        // the downloadStates check, so it is passed again on every call.
        for (int i = 0; i < values.length; i++) {
            Gift gift = values[i];
            if (!gift.isFree()) {
                if (isLiveRoom) {
                    LoginManager.getLiveGiftManager().getPreciousGiftIds().add(gift.getId());
                } else {
                    LoginManager.getChatGiftManager().getPreciousGiftIds().add(gift.getId());
                }

                // Ids seen before are skipped here, even after a failure; a retry only happens
                // through preloadGift.
                if (downloadStates.containsKey(gift.getId())) {
                    continue;
                }
                // Repeats the constructors' override for gift 864, so a gift built through setters
                // or the no-argument constructor also gets the fixed zip URL.
                if ("864".equals(gift.getId())) {
                    gift.setZipUrl("http://imagexc.example/live/gift/864_50.zip");
                }
                // A complete cache is recorded as STATE_CACHED with no download. Otherwise the
                // task is queued first and the id is then marked STATE_PENDING.
                boolean cached = isGiftCached(gift.getId(), gift.getPreciousCount());
                if (!cached) {
                    preloadGift(gift);
                }
                int state = cached ? STATE_CACHED : STATE_PENDING;
                updateState(gift.getId(), state);
            }
        }
    }

    /**
     * 下载某个礼物
     */
    public void preloadGift(Gift gift) {
        // Does nothing if the files are complete. A pending id returns so the same zip is not
        // fetched twice. A failed (or cached but since deleted) id is switched back to pending and
        // fetched again. An unknown id is fetched without a map entry until the callback adds one.
        if (!isGiftCached(gift.getId(), gift.getPreciousCount())) {
            if (downloadStates.containsKey(gift.getId())) {
                DownloadState state = downloadStates.get(gift.getId());
                if (state.isPending()) {
                    return;
                } else {
                    state.setState(STATE_PENDING);
                }
            }
            ThreadUtils.runInBackground(new GiftDownloadTask(gift, loadCallback));
        }
    }

    /**
     * Inserts a new DownloadState or overwrites the existing one's state.
     */
    private void updateState(String id, int cached) {
        if (!downloadStates.containsKey(id)) {
            downloadStates.put(id, new DownloadState(cached));
        } else {
            downloadStates.get(id).setState(cached);
        }
    }

    /**
     * For example, id "715" maps to the gift directory path followed by "715/".
     */
    public static String getCacheDir(String id) {
        return RandomUtils.getPath(DirUtils.DIR_GIFT) + id + "/";
    }

    /**
     * 该礼物是否缓存成功
     */
    public static boolean isGiftCached(String id, int pc) {

        String path = getCacheDir(id);

        boolean bExists = FileUtils2.exists(path);

        if (bExists) {
            if (pc == 1) {
                for (int i = 0; i < 4; i++) {
                    if (!FileUtils2.exists(String.format("%s" + id + "_%d.png", path, i + 1))) {
                        return false;
                    }

                }
            }
            return true;
        } else {
            return false;
        }
    }

    private interface GiftLoadCallback {
        void onGiftLoaded(Gift gift, int cached);
    }

    private static class DownloadState {
        private int state;

        public DownloadState(int state) {
            super();
            this.state = state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isCached() {
            return STATE_CACHED == state;
        }

        public boolean isPending() {
            return STATE_PENDING == state;
        }
    }

    /**
     * Runs on a background thread through ThreadUtils.runInBackground. It reports success or
     * failure through ObserverManager.asyncRun, so the callback does not run on the download
     * thread.
     */
    private static class GiftDownloadTask implements Runnable {

        private Gift gift;
        private GiftLoadCallback callback;

        public GiftDownloadTask(Gift gift, GiftLoadCallback callback) {
            this.gift = gift;
            this.callback = callback;
        }

        @Override
        public void run() {
            final String url = gift.getZipUrl();
            final String id = gift.getId();
            // The assertion passes when the id or the URL is non-empty.
            LogUtils.assertTrue(!TextUtils.isEmpty(id) || !TextUtils.isEmpty(url));
            CacheManager cache = CacheManager.getInstance();

            // CacheManager files are looked up by URL under "GIFT_CACHE". If an earlier download
            // is still there, it is unzipped with no network request.
            String file = cache.getFilePath("GIFT_CACHE", url);

            if (FileUtils2.exists(file)) {
                unzipGift(file);
                return;
            }

            // The zip is downloaded to the temp picture directory as "gift_" plus the id, for
            // example "gift_715".
            String wildcard = RandomUtils.getPath(DirUtils.DIR_TEMP_PIC);
            final String path = wildcard + "gift_" + id;

            new HttpRequest().download(url, path, new DownloadListener() {

                @Override
                public void onProgress(HttpRequest request, int index, int total, byte[] data, int len) {
                }

                @Override
                public void onFailed(HttpRequest request, HttpResponse response) {
                    // On failure nothing is written to the gift directory, and the callback gets
                    // STATE_FAILED so preloadGift may retry later.
                    Logger.debug(LOG_TAG, "下载大礼物失败：" + id);
                    ObserverManager.asyncRun(new ObserverManager.EventCallback() {

                        @Override
                        public void call() {
                            callback.onGiftLoaded(gift, STATE_FAILED);
                        }
                    });
                }

                @Override
                public void onStart(HttpRequest request, int rate, HttpResponse response) {
                }

                @Override
                public void onFinish(HttpRequest request, HttpResponse response) {
                    // cache the downloaded file for 30 days
                    CacheManager.getInstance().cacheFile(
                            "GIFT_CACHE",
                            2592000,
                            3,
                            url,
                            path
                    );
                    unzipGift(path);
                }
            });
        }

        /**
         * Any IOException from the entry check or the unzip reports STATE_FAILED; otherwise
         * STATE_CACHED is reported once extraction finishes.
         */
        private boolean unzipGift(String path) {
            final String dir = getCacheDir(gift.getId());
            boolean result;
            try {
                // The check runs first, so a zip with any bad entry extracts nothing at all.
                checkZipEntries(path, dir);
                FileCopyUtils.unzip(path, dir);
                ObserverManager.asyncRun(new ObserverManager.EventCallback() {

                    @Override
                    public void call() {
                        callback.onGiftLoaded(gift, STATE_CACHED);
                    }
                });
                result = true;
            } catch (IOException e) {
                Logger.error(LOG_TAG, e);
                result = false;
                ObserverManager.asyncRun(new ObserverManager.EventCallback() {

                    @Override
                    public void call() {
                        callback.onGiftLoaded(gift, STATE_FAILED);
                    }
                });
            }
            return result;
        }

        private static void checkZipEntries(String zipPath, String dir) throws IOException {
            // Both paths are canonical and end with a separator. An entry "../x.png" resolves
            // outside dir and fails the prefix test, and so does a sibling directory such as
            // "715x" next to "715". An entry that resolves to dir itself equals base and passes.
            String base = new File(dir).getCanonicalPath() + File.separator;
            ZipFile zip = new ZipFile(zipPath);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    String target = new File(dir, name).getCanonicalPath() + File.separator;
                    if (!target.startsWith(base)) {
                        throw new IOException("Invalid zip entry: " + name);
                    }
                }
            } finally {
                // Closing in finally releases the zip file even when an entry is rejected.
                zip.close();
            }
        }
    }

    private class CacheLoadCallback implements GiftLoadCallback {

        @Override
        public void onGiftLoaded(final Gift gift, int cached) {
            LogUtils.assertMainThread();
            final String id = gift.getId();
            updateState(id, cached);

            ObserverManager.asyncNotify(ObserverType.OBSERVER_BIG_GIFT,
                    new ObserverManager.ObserverCallback<GiftListener>() {

                        @Override
                        public void call() {
                            ob.onBigGiftReady(gift);
                        }
                    });
        }

    }

}
