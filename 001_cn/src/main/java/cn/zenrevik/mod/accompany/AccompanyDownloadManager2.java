/*
 * Downloads, one song at a time, the two audio files of an accompaniment item: the original vocal
 * track and the backing track. enqueue starts a download at once, or parks the item in
 * pendingQueue while one is running. startDownload asks a server on a background thread for both
 * URLs. downloadMissingFiles then fetches through JNIP2P whichever file is not yet cached,
 * original first, and srcCallBack chains into the backing download through accompanyCallBack.
 * Results go out through finishWithSrc, finishWithAccompany or failCurrent, which notify
 * OBSERVER_ACCOMPANYDOWNLOAD listeners, clear currentMusic and downloading, and pull the next
 * queued item; init must run before enqueue.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.AccompanyMusicListener;
import cn.zenrevik.event.MusicActionListener;
import cn.zenrevik.core.manager.AccompanyDownloadMgr;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.EventCallback;
import cn.zenrevik.observer.ObserverManager.ObserverCallback;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.p2p.IP2PDownLoadCallBack;
import cn.zenrevik.p2p.JNIP2P;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a single active download (currentMusic, downloading) and a FIFO queue of items waiting
 * behind it; the P2P callbacks and the finish methods all read and reset this shared state.
 */
public class AccompanyDownloadManager2 implements ModuleLifecycle, AccompanyDownloadMgr {
    private static final String TAG = "AccompanySrcDownloadManagerP2P";
    /**
     * Exists only between init and destroy; startNextTask and clearQueue check it for null before
     * use.
     */
    private LinkedBlockingQueue<AccompanyMusic> pendingQueue;
    /**
     * The item being downloaded; every P2P callback reads it, and the three finish methods set it
     * back to null.
     */
    private AccompanyMusic currentMusic;
    /**
     * True from startDownload until a finish or fail method runs; while true, enqueue only queues.
     */
    private boolean downloading;
    private IP2PDownLoadCallBack srcCallBack;
    private IP2PDownLoadCallBack accompanyCallBack;

    /**
     * Asserts the main thread. A null item returns false; any other item returns true, whether it
     * starts now or waits. Items are not checked for duplicates, so the same item enqueued twice
     * is processed twice.
     */
    public boolean enqueue(AccompanyMusic item) {
        LogUtils.checkMainThread();
        if (item == null) {
            return false;
        }
        // 正在下载,加入到等待队列
        if (downloading) {
            pendingQueue.add(item);
            return true;
        } else {
            startDownload(item);
            return true;
        }
    }

    /**
     * Marks the manager busy and publishes the start event before any network work, so listeners
     * see a start even when the URL lookup later fails.
     */
    private void startDownload(final AccompanyMusic music) {
        downloading = true;
        currentMusic = music;
        notifyDownloadStart();
        // The HTTP lookup runs off the main thread; downloadMissingFiles and its P2P calls are
        // reached from here too.
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                String url = UrlManager.getBgSongUrlByMidUrl(music.getId());
                HttpRequest request = new HttpRequest();
                HttpResponse response = request.get(url);
                // A missing response, a non-OK HTTP result or a null body all end as failure
                // -1102.
                if (response == null || !response.isOk() || response.getDataString() == null) {
                    failCurrent(-1102, "获取资源请求地址失败");
                    return;
                } else {
                    String resp = response.getDataString();
                    try {
                        JSONObject json = new JSONObject(resp);
                        int status = json.optInt("status");
                        // The body's own status field decides success; any value other than 200
                        // passes the server's msg text to the failure listeners.
                        if (200 == status) {
                            JSONObject data = json.optJSONObject("data");
                            // optString yields an empty string for a missing key, which
                            // downloadMissingFiles treats as no URL for that file.
                            music.accompayUrl = data.optString("bgUrl");
                            music.srcUrl = data.optString("osUrl");
                            downloadMissingFiles(music);
                        } else {
                            String msg = json.optString("msg");
                            failCurrent(-1102, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failCurrent(-1102, "解析资源请求地址失败");
                        return;
                    }
                }
            }
        });
    }

    /**
     * Takes the head of the pending queue, if any, and starts it; it always returns true, even
     * with nothing queued. The finish methods call it from inside ObserverManager.asyncRun, and it
     * asserts the main thread.
     */
    private boolean startNextTask() {
        LogUtils.checkMainThread();
        if (pendingQueue != null && pendingQueue.size() > 0) {
            AccompanyMusic one = pendingQueue.poll();
            startDownload(one);
        }
        return true;
    }

    /**
     * Picks the work from the two cache checks: both cached finishes at once; original missing
     * with a URL downloads the original, whose callbacks then deal with the backing track;
     * original missing without a URL falls back to the backing track alone; original cached and
     * backing missing fetches only the backing track.
     */
    private void downloadMissingFiles(AccompanyMusic item) {
        final AccompanyMusic one = item;
        boolean srcex = isSrcCached(one);
        boolean accex = isAccompanyCached(one);
        if (srcex && accex) {
            // 原唱和伴奏都已缓存
            finishWithSrc();
        } else {
            if (!srcex) {
                if (StringUtils.isNotEmpty(one.srcUrl)) {
                    // getId() must be a decimal number; the same value is passed as both task keys
                    // to the P2P engine.
                    long id = Long.valueOf(one.getId());
                    // Any earlier P2P cache under this id is dropped before the new task starts.
                    JNIP2P.deleteP2pCache(id, id);
                    // Writes to the temporary path; OnComplete renames it to getSrcLocal(), so
                    // isSrcCached turns true only after a full download. The value downLoad
                    // returns is only logged.
                    Logger.info(TAG, "p2pTask: " + JNIP2P.downLoad(id, id, one.getSrcLocalTemp(), JNIP2P.DownType.FILE.toString(), 0, 0, one.srcUrl, id, one.getName(), true, srcCallBack));
                } else {
                    // No original URL: the backing track alone decides the outcome.
                    if (!accex) {
                        if (StringUtils.isNotEmpty(one.accompayUrl)) {
                            long id = Long.valueOf(one.getId());
                            JNIP2P.deleteP2pCache(id, id);
                            JNIP2P.downLoad(id, id, one.getAccompayLocalTemp(), JNIP2P.DownType.FILE.toString(), 0, 0, one.accompayUrl, id, currentMusic.getName(), true, accompanyCallBack);
                        } else {
                            // Neither file is cached and neither URL is usable, so the item fails
                            // with -1103.
                            failCurrent(-1103, "原唱和伴奏下载地址无效");
                        }
                    } else {
                        finishWithAccompany();
                    }
                }
            } else {
                // Original already cached; only the backing track can still be needed here.
                if (!accex) {
                    if (StringUtils.isNotEmpty(one.accompayUrl)) {
                        long id = Long.valueOf(one.getId());
                        JNIP2P.deleteP2pCache(id, id);
                        JNIP2P.downLoad(id, id, one.getAccompayLocalTemp(), JNIP2P.DownType.FILE.toString(), 0, 0, one.accompayUrl, id, currentMusic.getName(), true, accompanyCallBack);
                    } else {
                        // No backing URL, but the cached original alone is reported as ready.
                        finishWithSrc();
                    }
                }

            }
        }
    }

    /**
     * Cached means a non-empty local path naming an existing file; a null item or empty path is
     * not cached. Partial downloads sit under the temp path, so they never count.
     */
    public boolean isSrcCached(AccompanyMusic item) {
        if (item != null && StringUtils.isNotEmpty(item.getSrcLocal()) && new File(item.getSrcLocal()).exists()) {
            return true;
        }
        return false;
    }


    /**
     * Same rule as isSrcCached, applied to the backing track's final path.
     */
    public boolean isAccompanyCached(AccompanyMusic item) {

        if (item != null && StringUtils.isNotEmpty(item.getAccompayLocal()) && new File(item.getAccompayLocal()).exists()) {
            return true;
        }
        return false;
    }

    /**
     * A missing file is skipped, and the result of delete is ignored.
     */
    private void deleteFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }


    /**
     * Sends nothing when no item is current.
     */
    private void notifyDownloadStart() {
        if (currentMusic != null) {
            ObserverManager.asyncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverCallback<AccompanyMusicListener>() {
                public void call() {
                    ob.onAccompanyDownloadStart(currentMusic);
                }
            });
        }
    }

    /**
     * Success outcome for an item whose files were already cached, or whose original is cached and
     * which has no backing URL; listeners get onAccompanyReady. The notify is synchronous so
     * listeners still see currentMusic before it is cleared, then the next queued item starts.
     */
    private void finishWithSrc() {
        ObserverManager.asyncRun(new EventCallback() {
            public void call() {
                if (currentMusic != null) {
                    currentMusic.downloadAccSrcFail = false;
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD,
                            new ObserverCallback<AccompanyMusicListener>() {
                                public void call() {
                                    ob.onAccompanyReady(currentMusic);
                                }
                            });

                    // Cleared only after syncNotify returns, because the listener callback reads
                    // this field rather than a copy.
                    currentMusic = null;
                    downloading = false;
                    startNextTask();
                }
            }
        });
    }


    /**
     * Same sequence as finishWithSrc but reports onAccompanyDownloaded; used after a download
     * completes, or after one file failed while the other is usable.
     */
    private void finishWithAccompany() {
        ObserverManager.asyncRun(new EventCallback() {
            public void call() {
                if (currentMusic != null) {
                    currentMusic.downloadAccSrcFail = false;
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD,
                            new ObserverCallback<AccompanyMusicListener>() {
                                public void call() {
                                    ob.onAccompanyDownloaded(currentMusic);
                                }
                            });

                    currentMusic = null;
                    downloading = false;
                    startNextTask();
                }
            }
        });

    }

    /**
     * Sets downloadAccSrcFail so the player skips the item, sends onAccompanyDownloadFailed with
     * the code and message, then moves to the next queued item; it does nothing when no item is
     * current.
     */
    private void failCurrent(final int code, final String message) {
        ObserverManager.asyncRun(new EventCallback() {
            public void call() {
                if (currentMusic != null) {
                    currentMusic.downloadAccSrcFail = true;
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD,
                            new ObserverCallback<AccompanyMusicListener>() {
                                public void call() {
                                    ob.onAccompanyDownloadFailed(currentMusic, code, message);
                                }
                            });

                    currentMusic = null;
                    downloading = false;
                    startNextTask();
                }
            }
        });

    }


    /**
     * Creates the queue and both P2P callbacks, which downloadMissingFiles passes by reference, so
     * it must run before the first enqueue.
     */
    public void init() {
        pendingQueue = new LinkedBlockingQueue<>();
        srcCallBack = new IP2PDownLoadCallBack() {
            public void OnStart(long id, int totalSize) {
                // The original requires free space of twice its reported size; otherwise the task
                // is cancelled and hasEnoughSpace raises error -2001.
                if (!hasEnoughSpace(totalSize * 2)) {
                    JNIP2P.cancel(id);
                }
            }

            public void OnProgress(long id, int totalSize, int downloadSize) {
                Logger.info(AccompanyDownloadManager2.TAG, "totalSize:" + totalSize + "  currentSize:" + downloadSize);
                // Maps the original onto 0-50%: 3,000,000 of 6,000,000 bytes gives 100 * 3,000,000
                // / 12,000,000 = 25.
                final int progress = (int) (100.0 * downloadSize / (totalSize * 2));// 原唱占总进度的前一半
                // Progress only moves forward, so repeated or late callbacks never lower the
                // reported value.
                if (progress > currentMusic.downLoadProgress) {
                    currentMusic.downLoadProgress = progress;
                    ObserverManager.asyncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD,
                            new ObserverCallback<AccompanyMusicListener>() {
                                public void call() {
                                    ob.onAccompanyDownloadProgress(currentMusic, progress);
                                }
                            });
                }
            }

            // Renames the finished temp file to its final path, which is what makes isSrcCached
            // true, and drops the P2P cache. Then: backing already cached finishes; a backing URL
            // starts that download; no backing URL finishes with the original alone.
            public void OnComplete(long id, int totalSize, String path) {
                File cache = new File(currentMusic.getSrcLocalTemp());
                if (cache.exists()) {
                    cache.renameTo(new File(currentMusic.getSrcLocal()));
                }
                deleteP2pCache(currentMusic.getId());
                if (isAccompanyCached(currentMusic)) {
                    finishWithAccompany();
                } else if (StringUtils.isNotEmpty(currentMusic.accompayUrl)) {
                    // The backing download is started through ObserverManager.asyncRun rather than
                    // directly inside this P2P callback.
                    ObserverManager.asyncRun(new EventCallback() {
                        public void call() {
                            long id = Long.valueOf(currentMusic.getId());
                            JNIP2P.deleteP2pCache(id, id);
                            JNIP2P.downLoad(id, id, currentMusic.getAccompayLocalTemp(), JNIP2P.DownType.FILE.toString(), 0, 0, currentMusic.accompayUrl, id, currentMusic.getName(), true, accompanyCallBack);
                        }
                    });
                } else {
                    finishWithAccompany();
                }
            }

            // A failed original is discarded but not fatal: the item still succeeds with a cached
            // or freshly downloaded backing track; only with no backing URL does it fail with
            // -1102.
            public void OnFailed(long id, String reason) {
                deleteFile(currentMusic.getSrcLocalTemp());
                deleteP2pCache(currentMusic.getId());
                if (isAccompanyCached(currentMusic)) {
                    finishWithAccompany();
                } else if (StringUtils.isNotEmpty(currentMusic.accompayUrl)) {
                    ObserverManager.asyncRun(new EventCallback() {
                        public void call() {
                            long id = Long.valueOf(currentMusic.getId());
                            JNIP2P.deleteP2pCache(id, id);
                            JNIP2P.downLoad(id, id, currentMusic.getAccompayLocalTemp(), JNIP2P.DownType.FILE.toString(), 0, 0, currentMusic.accompayUrl, id, currentMusic.getName(), true, accompanyCallBack);
                        }
                    });
                } else {
                    failCurrent(-1102, "原唱下载失败,伴奏地址无效");
                }
            }
        };
        accompanyCallBack = new IP2PDownLoadCallBack() {
            public void OnStart(long id, int totalSize) {
                // The backing track is the last file, so only its own size must be free.
                if (!hasEnoughSpace(totalSize)) {
                    JNIP2P.cancel(id);
                }
            }

            public void OnProgress(long id, int totalSize, int downloadSize) {
                Logger.info(AccompanyDownloadManager2.TAG, "totalSize:" + totalSize + "  currentSize:" + downloadSize);
                // Maps the backing track onto 50-100%: 3,000,000 of 6,000,000 bytes gives 100 *
                // (3,000,000 + 6,000,000) / 12,000,000 = 75.
                final int progress = (int) (100.0 * (downloadSize + totalSize) / (totalSize * 2));// 伴奏占总进度的后一半
                if (progress > currentMusic.downLoadProgress) {
                    currentMusic.downLoadProgress = progress;
                    ObserverManager.asyncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD,
                            new ObserverCallback<AccompanyMusicListener>() {
                                public void call() {
                                    ob.onAccompanyDownloadProgress(currentMusic, progress);
                                }
                            });
                }
            }

            // Renames the temp file to the final backing path and reports onAccompanyDownloaded,
            // whether or not the original exists.
            public void OnComplete(long id, int totalSize, String path) {
                File cache = new File(currentMusic.getAccompayLocalTemp());
                if (cache.exists()) {
                    cache.renameTo(new File(currentMusic.getAccompayLocal()));
                }
                deleteP2pCache(currentMusic.getId());
                finishWithAccompany();
            }

            // If the original is cached the item still completes with it; otherwise the original
            // and its temp file are removed and the item fails with -1102.
            public void OnFailed(long id, String reason) {
                deleteFile(currentMusic.getAccompayLocalTemp());
                deleteP2pCache(currentMusic.getId());
                if (isSrcCached(currentMusic)) {
                    finishWithAccompany();
                } else {
                    deleteFile(currentMusic.getSrcLocal());
                    deleteFile(currentMusic.getSrcLocalTemp());
                    failCurrent(-1102, "原唱和伴奏下载失败");
                }
            }
        };
    }

    /**
     * Empty ids are skipped; otherwise the numeric id is used as both keys, matching how downloads
     * are started.
     */
    private void deleteP2pCache(String id) {
        if (!TextUtils.isEmpty(id)) {
            long tid = Long.valueOf(id);
            JNIP2P.deleteP2pCache(tid, tid);
        }
    }

    /**
     * Drops the queue and both callbacks; it does not cancel a running P2P task or reset
     * currentMusic and downloading.
     */
    public void destroy() {
        pendingQueue.clear();
        pendingQueue = null;
        srcCallBack = null;
        accompanyCallBack = null;
    }

    /**
     * On shortage shows a toast and asynchronously sends onError(-2001) to MusicActionListener
     * observers on the accompany download channel, then returns false.
     */
    private boolean hasEnoughSpace(long size) {
        if (FileUtils2.getAvailableSpace() < size) {
            ToastUtils.show("剩余空间不足，下载失败");
            ObserverManager.asyncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverCallback<MusicActionListener>() {
                public void call() {
                    ob.onError(-2001, null);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Removes only waiting items; the current download continues. Safe to call before init or
     * after destroy.
     */
    public void clearQueue() {
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
    }
}
