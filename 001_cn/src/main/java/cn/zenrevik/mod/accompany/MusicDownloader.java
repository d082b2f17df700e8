/*
 * Resolves a song's download address from a JSON lookup, then fetches the file in one of two ways:
 * download() uses the P2P library and writes to a temporary path, while downloadInBackground()
 * uses HTTP and writes straight to the final path, reporting to a caller's listener. Progress,
 * completion and failure go to OBSERVER_MUSCIDOWNLOAD observers, and the per-song percentage kept
 * in music.downLoadProgress only ever rises. The music field is the shared state. releaseMusic,
 * notifyDownloaded and notifyError each clear it after notifying, so once one of them has run,
 * later calls to any of the three notify nobody. HTTP failures that reach this object's own
 * listener methods retry through download(), which downloads again via P2P.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.MusicActionListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.p2p.IP2PDownLoadCallBack;
import cn.zenrevik.p2p.JNIP2P;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>歌曲下载</h1>
 * <ul>Function:</ul>
 * <ul>1. 支持Http下载</ul>
 * <ul>2. 支持P2P下载</ul>
 * <ul>3. 支持重试(仅限于Http下载)</ul>
 */

public class MusicDownloader implements DownloadListener {
    /**
     * Public result codes. The notifications sent from this class use their own literal codes
     * instead: -1102 for lookup and download failures, -1103 for an empty address and -2001 for
     * low storage.
     */
    public static final int ERROR_CANCEL = -1;
    public static final int ERROR_NO_SPACE = -2;
    public static final int ERROR_NETWORK = -3;
    public static final int ERROR_INVALID_URL = -4;
    public static final int ERROR_TIMEOUT = -5;
    public static final int ERROR_FAILED = -6;

    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_TIMES = 2;

    /**
     * 日志TAG
     */
    public String tag = this.getClass().getSimpleName();

    /**
     * Http下载
     */
    private HttpRequest httpTask;

    /**
     * 文件总大小
     */
    private long totalSize = 0;

    /**
     * 已下载大小
     */
    private long downloadedSize = 0;
    /**
     * Callback handed to every P2P task that downloadViaP2p starts. It reads music through the
     * outer instance, so it sees whatever value the field holds when each callback fires.
     */
    private IP2PDownLoadCallBack p2pCallback;

    /**
     * 实体
     */
    private Music music;

    /**
     * 重试次数计数
     */
    private int retryTimes;

    /**
     * 构造函数
     *
     * @param music 音乐
     */
    public MusicDownloader(Music music) {
        this.music = music;
        p2pCallback = new IP2PDownLoadCallBack() {
            @Override
            public void OnStart(long l, final int totalSize) {
                // Compares free storage with the size the P2P task reports. When space is short,
                // hasEnoughSpace has already shown a message and queued onDownloadFailed(-2001),
                // and the task with handle l is cancelled here.
                boolean hasEnoughSpace = hasEnoughSpace(totalSize);
                if (!hasEnoughSpace) {
                    JNIP2P.cancel(l);
                }
            }

            @Override
            public void OnProgress(long type, int totalSize, final int currentSize) {
                Logger.debug(tag, "totalSize:" + totalSize + "  currentSize:" + currentSize);
                // Integer percent from the byte counts: currentSize 1536 of totalSize 2048 gives
                // 75. The product is computed in double, so large sizes times 100 do not overflow
                // int.
                final int progress = (int) (currentSize * 100.0 / totalSize);
                // Observers are told only when the percentage rises above the stored value, so
                // repeated callbacks at the same percent send no events.
                if (progress > MusicDownloader.this.music.downLoadProgress) {
                    MusicDownloader.this.music.downLoadProgress = progress;
                    ObserverManager.asyncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                        @Override
                        public void call() {
                            ob.onDownloadProgress(MusicDownloader.this.music, progress);
                        }
                    });
                }
            }

            @Override
            public void OnComplete(long l, int errorCode, String errorMassage) {
                // The P2P task writes to the temporary path. The file is renamed to the final
                // local path before notifying, so isDownloaded and observers find it at
                // getLocalPath. This block runs whatever errorCode holds.
                File cacheFile = new File(MusicDownloader.this.music.getLocalPathTemp());
                if (cacheFile.exists()) {
                    // 重命名缓存文件
                    cacheFile.renameTo(new File(MusicDownloader.this.music.getLocalPath()));
                }
                // Both reads of music here come before notifyDownloaded, whose queued callback
                // sets music to null.
                deleteP2pCache(MusicDownloader.this.music.getId());
                notifyDownloaded();
            }

            @Override
            public void OnFailed(long l, String errorMassage) {
                // The temporary file and the P2P cache are removed before observers receive -1102.
                deleteFile(MusicDownloader.this.music.getLocalPathTemp());
                deleteP2pCache(MusicDownloader.this.music.getId());
                notifyError(-1102, "\u4e0b\u8f7d\u5931\u8d25");
            }
        };
    }

    /**
     * get
     *
     * @return Music
     */
    public Music getMusic() {
        return music;
    }

    /**
     * Http下载进度显示
     *
     * @param amount 大小
     * @return 百分比
     */
    private String formatProgress(int amount) {
        // Clamps negative amounts to 0 and adds the rest to the running downloadedSize. Each call
        // counts its bytes once, so passing the same amount twice counts it twice.
        int gain = Math.max(amount, 0);
        //已经完成的大小
        downloadedSize += gain;
        //文件总大小
        float total = (float) totalSize;

        // Percent of totalSize taken from the running sum: totalSize 4000 with downloadedSize 1000
        // gives 25, returned as 25%.
        int progress = (int) (downloadedSize / total * 100);
        return progress + "%";
    }

    /**
     * 准备下载
     */
    public void download() {
        // A file already present at the local path is reported through releaseMusic as
        // onAlreadyDownloaded, and no lookup is made.
        if (isDownloaded(music)) {
            releaseMusic();
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The lookup is a blocking GET, so it runs off the caller's thread. The download
                // address comes from data.url in a JSON body whose status field must equal 200.
                String songUrl = UrlManager.getSongUrlByMidUrl(music.getId());
                HttpRequest httpRequest = new HttpRequest();
                HttpResponse httpResponse = httpRequest.get(songUrl);
                if (httpResponse != null && httpResponse.isOk() && httpResponse.getBody() != null) {
                    String res = httpResponse.getBody();
                    try {
                        JSONObject resObj = new JSONObject(res);
                        int status = resObj.optInt("status");
                        if (200 == status) {
                            JSONObject dataObj = resObj.optJSONObject("data");
                            String downloadUrl = dataObj.optString("url");
                            File file = new File(music.getLocalPath());
                            // Hands the resolved address to the P2P path. From here on, progress
                            // and the result arrive through p2pCallback.
                            downloadViaP2p(file, 0, downloadUrl, music);
                        } else {
                            ToastUtils.show("\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u83b7\u53d6\u5931\u8d25");
                            notifyError(-1102, "\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u83b7\u53d6\u5931\u8d25");
                        }
                    } catch (JSONException e) {
                        // A malformed body is reported with the same -1102 code as a failed
                        // request, but without a toast.
                        e.printStackTrace();
                        notifyError(-1102, "\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38");
                    }
                } else {
                    ToastUtils.show("\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38");
                    notifyError(-1102, "\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38");
                }
            }
        });
    }

    /**
     * 在新线程中准备下载
     */
    public void downloadInBackground(final DownloadListener listener) {
        // Runs the same lookup as download() on a new plain thread, but downloads over HTTP. Every
        // HTTP event goes to the given listener, so this object's retry and observer progress
        // handling do not apply. There is no isDownloaded check here; PlayManager checks that the
        // file is missing before calling.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String songUrl = UrlManager.getSongUrlByMidUrl(music.getId());
                HttpRequest httpRequest = new HttpRequest();
                HttpResponse httpResponse = httpRequest.get(songUrl);
                if (httpResponse != null && httpResponse.isOk() && httpResponse.getBody() != null) {
                    String res = httpResponse.getBody();
                    try {
                        JSONObject resObj = new JSONObject(res);
                        int status = resObj.optInt("status");
                        if (200 == status) {
                            JSONObject dataObj = resObj.optJSONObject("data");
                            String downloadUrl = dataObj.optString("url");
                            File file = new File(music.getLocalPath());
                            downloadViaHttpWithListener(file, 0, downloadUrl, listener);
                        } else {
                            ToastUtils.show("\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u83b7\u53d6\u5931\u8d25");
                            notifyError(-1102, "\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u83b7\u53d6\u5931\u8d25");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyError(-1102, "\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38");
                    }
                } else {
                    ToastUtils.show("\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38");
                    notifyError(-1102, "\u6b4c\u66f2\u4e0b\u8f7d\u5730\u5740\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38");
                }
            }
        };
        thread.start();
    }

    /**
     * Http下载
     *
     * @param localFile  存放地址
     * @param fileLength 文件长度
     * @param downloadUrl    下载地址
     */
    private void downloadViaHttp(File localFile, int fileLength, String downloadUrl) {
        // Passing this as the listener routes HTTP events to onDownloadProgress, onDownloadFinish
        // and onDownloadFail below, including the retry path.
        httpTask = new HttpRequest();
        httpTask.download(downloadUrl, fileLength, localFile.getAbsolutePath(), this);
    }

    /**
     * P2P下载
     *
     * @param file        存放地址
     * @param fileLength  文件长度
     * @param downloadUrl 下载地址
     */
    private void downloadViaP2p(File file, int fileLength, String downloadUrl, Music music) {
        if (StringUtils.isNotEmpty(downloadUrl)) {
            // The music id must be numeric text, because Long.valueOf throws NumberFormatException
            // otherwise. The same value fills all three id arguments of the task.
            long mid = Long.valueOf(music.getId());
            // Clears any cached P2P data for this id before the new task starts.
            JNIP2P.deleteP2pCache(mid, mid);
            long taskId = JNIP2P.downLoad(mid, mid, music.getLocalPathTemp(),
                    JNIP2P.DownType.FILE.toString(), 0, 0, downloadUrl,
                    mid, music.getName(), true, p2pCallback);
            Logger.debug(tag, "p2pTask: " + taskId);
        } else {
            // An address that fails StringUtils.isNotEmpty ends the attempt with -1103.
            notifyError(-1103, "\u4e0b\u8f7d\u5730\u5740\u65e0\u6548");
        }
    }

    /**
     * Http下载
     *
     * @param localFile    存放地址
     * @param fileLength   文件长度
     * @param downloadUrl  下载地址
     * @param listener     下载监听
     */
    private void downloadViaHttpWithListener(File localFile, int fileLength, String downloadUrl, DownloadListener listener) {
        httpTask = new HttpRequest();
        httpTask.download(downloadUrl, fileLength, localFile.getAbsolutePath(), listener);
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Only an HTTP download started by this object can be cancelled here. P2P tasks are
        // cancelled only by the space check in OnStart.
        if (httpTask != null) {
            httpTask.cancel();
        }
    }

    @Override
    public void onDownloadStart(HttpRequest httpRequest, int state, HttpResponse httpResult) {
    }

    @Override
    public void onDownloadProgress(HttpRequest httpRequest, int totalBytes, int receivedBytes, byte[] bytes, int len) {
        // Same rising-percent rule as the P2P callback: receivedBytes 512 of totalBytes 2048 gives
        // 25, sent only if it exceeds music.downLoadProgress.
        final int progress = (int) (receivedBytes * 100.0 / totalBytes);
        if (progress > music.downLoadProgress) {
            music.downLoadProgress = progress;
            ObserverManager.asyncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                @Override
                public void call() {
                    ob.onDownloadProgress(music, progress);
                }
            });
        }
    }

    /**
     * 下载成功
     */
    @Override
    public void onDownloadFinish(HttpRequest httpRequest, HttpResponse httpResult) {
        // Unlike notifyDownloaded, this leaves music set, so a later notifyError or
        // notifyDownloaded on this object still reaches observers.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
            @Override
            public void call() {
                ob.onDownloadFinished(music);
            }
        });
    }

    /**
     * 下载失败
     */
    @Override
    public void onDownloadFail(HttpRequest httpRequest, HttpResponse httpResult) {
        // Retries only when storage covers the remaining bytes, totalSize minus downloadedSize.
        // Otherwise hasEnoughSpace has already reported -2001 and nothing else happens.
        if (hasEnoughSpace(totalSize - downloadedSize)) {
            // 如果重试次数达到上限提示缓存失败
            if (isRetryExhausted()) {
                ToastUtils.show("\u6b4c\u66f2\u4e0b\u8f7d\u5931\u8d25");
                notifyError(-1102, "\u6b4c\u66f2\u4e0b\u8f7d\u5931\u8d25");
            } else {
                // 重试
                retryTimes++;
                Logger.debug("ksingdownload", "ksingdownload,retryTimes=" + retryTimes);
                // A retry restarts from the address lookup through download(). With
                // MAX_RETRY_TIMES at 2, the first and second failures raise retryTimes to 1 and 2,
                // and the third failure is final.
                download();
            }
        }
    }

    /**
     * 是否有足够空间
     *
     * @param fileSize 文件大小
     * @return boolean
     */
    private boolean hasEnoughSpace(long fileSize) {
        // Returns false when FileUtils2.getFreeSpace() is below fileSize. In that case it also
        // shows a message and queues onDownloadFailed(-2001, null) without clearing music, so
        // callers only need to stop.
        boolean hasEnoughSpace = true;
        //如果存储空间剩余不足
        if (FileUtils2.getFreeSpace() < fileSize) {
            hasEnoughSpace = false;
            //通知用户
            ToastUtils.show("\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3\uff0c\u6b4c\u66f2\u4e0b\u8f7d\u5931\u8d25");

            //回调下载失败
            ObserverManager.asyncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                @Override
                public void call() {
                    ob.onDownloadFailed(-2001, null);
                }
            });
        }
        return hasEnoughSpace;
    }

    /**
     * 是否达到最大重试次数
     *
     * @return true表示达到最大重试次数
     */
    private boolean isRetryExhausted() {
        // True once retryTimes has reached MAX_RETRY_TIMES. retryTimes is only ever incremented,
        // so the limit covers the object's whole life.
        return retryTimes >= MAX_RETRY_TIMES;
    }

    /**
     * 删除P2P缓存
     *
     * @param musicId 音乐id
     */
    private void deleteP2pCache(String musicId) {
        // Empty ids are skipped. Any other id must parse as a long and is used for both cache
        // keys, as in downloadViaP2p.
        if (!TextUtils.isEmpty(musicId)) {
            long taskId = Long.valueOf(musicId);
            JNIP2P.deleteP2pCache(taskId, taskId);
        }
    }

    /**
     * 删除文件
     *
     * @param path 路径
     */
    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 本地音乐是否存在
     *
     * @param music 音乐
     * @return 是否存在
     */
    public boolean isDownloaded(Music music) {
        // A null music, a path failing StringUtils.isNotEmpty, or a missing file all give false.
        return music != null && StringUtils.isNotEmpty(music.getLocalPath()) && new File(music.getLocalPath()).exists();
    }

    private void releaseMusic() {
        // asyncRun defers the check, notify and clear sequence. Inside it, syncNotify delivers to
        // observers before music is set to null, so observers still receive the instance.
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                if (music != null) {
                    ObserverManager.syncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                        @Override
                        public void call() {
                            ob.onAlreadyDownloaded(music);
                        }
                    });
                    // Clearing music silences this downloader: any later release, finish or error
                    // call finds null and notifies no one.
                    music = null;
                }
            }
        });
    }

    private void notifyDownloaded() {
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                if (music != null) {
                    ObserverManager.syncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                        @Override
                        public void call() {
                            ob.onDownloadFinished(music);
                        }
                    });
                    music = null;
                }
            }
        });
    }

    /**
     * Same one-shot pattern as notifyDownloaded: whichever of releaseMusic, notifyDownloaded or
     * notifyError runs first wins. code and message are final so the deferred callback can capture
     * them.
     */
    private void notifyError(final int code, final String message) {
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                if (music != null) {
                    ObserverManager.syncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                        @Override
                        public void call() {
                            ob.onDownloadFailed(code, message);
                        }
                    });
                    music = null;
                }
            }
        });
    }
}
