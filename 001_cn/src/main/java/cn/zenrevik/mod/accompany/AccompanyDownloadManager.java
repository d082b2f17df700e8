/*
 * Queues karaoke songs and downloads each song's original-vocal file and accompaniment file, one
 * song at a time. enqueue starts a song at once, or parks it in pendingQueue while the downloading
 * flag is set. startDownload fetches the two file URLs on a background task, then hands the song
 * to downloadFiles through ObserverManager.asyncRun. The original goes through srcListener, which
 * chains into accompanyListener. A finished song reaches notifySrcDownloaded,
 * notifyDownloadComplete or failDownload; each tells AccompanyMusicListener observers, clears
 * currentMusic and downloading, and pulls the next queued song. init must run first to create the
 * queue and both listeners; release drops them.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.event.AccompanyMusicListener;
import cn.zenrevik.event.MusicActionListener;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡拉OK的原唱和伴奏下载类(业务模块)
 */
public class AccompanyDownloadManager implements ModuleLifecycle {
    private static final String logTag = "AccompanySrcDownloadManager";
    //正在下载的歌曲
    private AccompanyMusic currentMusic;
    //下载队列
    private LinkedBlockingQueue<AccompanyMusic> pendingQueue;
    //是否正在下载
    private boolean downloading;

    /**
     * 会把已经下载好的歌曲也添加进来
     */
    public boolean enqueue(AccompanyMusic music) {
        LogUtils.checkThread();
        // A null song returns false and leaves the queue and the current download untouched.
        if (music == null)
            return false;

        // Songs are not de-duplicated. A song enqueued twice is processed twice, but the second
        // pass finds both files on disk in downloadFiles and only re-notifies. pendingQueue exists
        // only between init and release.
        if (downloading) {//如果正在下载,则添加到队列，否则立即下载
            pendingQueue.add(music);
        } else {
            startDownload(music);
        }
        return true;
    }


    private void startDownload(final AccompanyMusic music) {
        // The flag is set before any asynchronous work, so an enqueue made right after this call
        // lands in the queue instead of starting a second download.
        downloading = true;
        currentMusic = music;
        // Must follow the assignment of currentMusic, because notifyDownloadStart does nothing
        // while the field is null.
        notifyDownloadStart();

        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // The URL request is made even for songs whose files already exist; downloadFiles
                // decides later whether anything needs fetching.
                String url = UrlManager.getBgSongUrlByMidUrl(music.getId());
                HttpRequest hr = new HttpRequest();
                HttpResponse response = hr.get(url);
                // A null response, a non-OK response and a null body all end in the same failure,
                // with code -1102.
                if (response != null && response.isOk() && response.dataToString() != null) {
                    String resStr = response.dataToString();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(resStr);
                        // optInt yields 0 when "status" is missing, so a reply without it takes
                        // the failure branch with the server's "msg", which may be empty.
                        int status = jsonObject.optInt("status");
                        if (200 == status) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // optString returns an empty string for a missing key. downloadFiles
                            // tests these URLs with StringUtils.isNotEmpty, so a missing URL is
                            // handled as an unusable one.
                            music.accompayUrl = data.optString("bgUrl");
                            music.srcUrl = data.optString("osUrl");

                            //在主线程下载
                            ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                                @Override
                                public void call() {
                                    downloadFiles(music);
                                }
                            });
                        } else {
                            String msg = jsonObject.optString("msg");
                            // The server's own message is passed to observers unchanged as the
                            // failure text.
                            failDownload(-1102, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failDownload(-1102, "解析资源请求地址失败");
                    }
                } else {
                    failDownload(-1102, "获取资源请求地址失败");
                }

            }
        });
    }

    /**
     * 开始下一个下载任务
     */
    private boolean startNextDownload() {
        LogUtils.checkThread();
        // An empty queue leaves the manager idle until the next enqueue. The method returns true
        // whether or not a song was started.
        if (pendingQueue != null && pendingQueue.size() > 0) {
            AccompanyMusic music = pendingQueue.poll();
            startDownload(music);
        }
        return true;
    }

    /**
     * Decides from the files already on disk. Example: original present, accompaniment missing and
     * accompayUrl empty gives notifySrcDownloaded. Neither present and both URLs empty gives
     * failure -1103. Original missing with a srcUrl always downloads the original first.
     */
    private void downloadFiles(AccompanyMusic music) {
        boolean ready_src = hasSrcFile(music);
        boolean ready_acc = hasAccompanyFile(music);

        // Both files already on disk report onSrcDownloaded, not onDownloadComplete, and no
        // network download starts.
        if (ready_src && ready_acc) {
            notifySrcDownloaded();
        } else if (!ready_src) {//原唱没有下载好
            if (StringUtils.isNotEmpty(music.srcUrl)) {//先下载原唱
                // Writes to the temporary path. srcListener.onFinish renames it to getSrcLocal, so
                // a partly written file is never seen by hasSrcFile.
                new HttpRequest().download(music.srcUrl, music.getSrcLocalTemp(), srcListener);
            } else {//如果原唱url无效
                if (!ready_acc) {//且伴奏也没下载好的话
                    if (StringUtils.isNotEmpty(music.accompayUrl)) {//伴奏也下载
                        new HttpRequest().download(music.accompayUrl, music.getAccompayLocalTemp(), accompanyListener);
                    } else {
                        failDownload(-1103, "原唱和伴奏下载地址无效");
                    }
                } else {
                    // Reached when the original URL is empty but the accompaniment already exists,
                    // so the song finishes with the accompaniment alone.
                    notifyDownloadComplete();
                }
            }
        } else if (!ready_acc) {//原唱已经下载好但是伴奏没下载好
            if (StringUtils.isNotEmpty(music.accompayUrl)) {
                new HttpRequest().download(music.accompayUrl, music.getAccompayLocalTemp(), accompanyListener);
            } else {
                notifySrcDownloaded();//原唱已经下载好,但是伴奏地址无效的话,直接通知下载原唱成功
            }
        }

    }


    /**
     * 判断原唱是否下载
     */
    public boolean hasSrcFile(AccompanyMusic music) {
        // Checks only that the file exists; a zero-length or truncated file at the final path
        // still counts as downloaded.
        return music != null && StringUtils.isNotEmpty(music.getSrcLocal()) && new File(music.getSrcLocal()).exists();
    }

    /**
     * 判断伴唱是否下载
     */
    public boolean hasAccompanyFile(AccompanyMusic music) {
        return music != null && StringUtils.isNotEmpty(music.getAccompayLocal()) && new File(music.getAccompayLocal()).exists();
    }

    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // The result of delete is ignored; a file that cannot be removed is left in place
            // silently.
            file.delete();
        }
    }


    ////////////////////////////////下载进度通知/////////////////////////////////
    //原唱下载监听器
    private DownloadListener srcListener;

    //伴奏下载监听器
    private DownloadListener accompanyListener;

    /**
     * 通知当前开始下载的歌曲
     */
    private void notifyDownloadStart() {
        if (currentMusic != null) {
            // asyncNotify delivers later, and the callback reads currentMusic when it runs rather
            // than when it was posted.
            ObserverManager.asyncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyMusicListener>() {
                @Override
                public void call() {
                    ob.onDownloadStart(currentMusic);
                }
            });
        }
    }

    /**
     * 通知当前下载完成的歌曲
     */
    private void notifySrcDownloaded() {
        // Runs inside asyncRun. syncNotify lets observers see currentMusic before it is cleared
        // below.
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                // If a terminal callback has already cleared currentMusic, a later one for the
                // same song does nothing. A song is therefore never finished or failed twice.
                if (currentMusic != null) {
                    currentMusic.downloadAccSrcFail = false;

                    //通知下载的歌曲
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyMusicListener>() {
                        @Override
                        public void call() {
                            ob.onSrcDownloaded(currentMusic);
                        }
                    });

                    // Clearing the state before startNextDownload matters: startDownload sets
                    // downloading and currentMusic again for the next song, and the reverse order
                    // would wipe that.
                    currentMusic = null;
                    downloading = false;
                    startNextDownload();
                }
            }
        });
    }

    /**
     * 通知当前下载完成的歌曲
     */
    private void notifyDownloadComplete() {
        // Same sequence as notifySrcDownloaded, but observers receive onDownloadComplete.
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                if (currentMusic != null) {
                    currentMusic.downloadAccSrcFail = false;

                    //通知下载的歌曲
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyMusicListener>() {
                        @Override
                        public void call() {
                            ob.onDownloadComplete(currentMusic);
                        }
                    });

                    currentMusic = null;
                    downloading = false;
                    startNextDownload();
                }
            }
        });
    }

    /**
     * Marks the song with downloadAccSrcFail and passes the code (-1102 or -1103 here) and message
     * to onDownloadFail, then moves on to the next queued song.
     */
    private void failDownload(final int code, final String msg) {
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                if (currentMusic != null) {
                    currentMusic.downloadAccSrcFail = true;//下载失败

                    //通知下载的歌曲
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyMusicListener>() {
                        @Override
                        public void call() {
                            ob.onDownloadFail(currentMusic, code, msg);
                        }
                    });

                    currentMusic = null;
                    downloading = false;
                    startNextDownload();
                }
            }
        });
    }

    @Override
    public void init() {
        // Creates the queue and both download listeners; enqueue and the download callbacks need
        // these objects.
        pendingQueue = new LinkedBlockingQueue<AccompanyMusic>();

        srcListener = new DownloadListener() {
            @Override
            public void onStart(HttpRequest request, int totalSize, HttpResponse response) {
                // Asks for twice the original's size, because the accompaniment is assumed to be
                // the same length. When space runs short, the request is cancelled after
                // hasEnoughSpace has warned the user.
                if (!hasEnoughSpace(totalSize * 2))
                    request.cancel();
            }

            @Override
            public void onProgress(HttpRequest request, final int totalSize, final int currentSize, byte[] buf, int len) {
                Logger.info(logTag, "totalSize:" + totalSize + "  currentSize:" + currentSize);
                // Maps the original onto 0 to 50 percent of the whole song. Example: totalSize
                // 1000 and currentSize 500 gives 500*100/2000 = 25.
                final int percent = (int) ((currentSize * 100.0) / (totalSize * 2));//原唱和伴奏(伴奏长度是原唱的长度)
                // downLoadProgress only moves upward, so observers never see the bar go back. The
                // accompaniment phase continues from at least 50.
                if (percent > currentMusic.downLoadProgress) {
                    currentMusic.downLoadProgress = percent;
                    ObserverManager.asyncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyMusicListener>() {
                        @Override
                        public void call() {
                            ob.onDownloadProgress(currentMusic, percent);
                        }
                    });
                }
            }

            @Override
            public void onFinish(HttpRequest request, HttpResponse response) {
                // renameTo's result is not checked. hasSrcFile reports success later only if the
                // file really reached getSrcLocal.
                File file = new File(currentMusic.getSrcLocalTemp());
                if (file.exists()) {
                    file.renameTo(new File(currentMusic.getSrcLocal()));
                }

                if (hasAccompanyFile(currentMusic)) {
                    notifyDownloadComplete();
                } else if (StringUtils.isNotEmpty(currentMusic.accompayUrl)) {//先下载伴奏
                    // The accompaniment download is started through asyncRun instead of directly
                    // inside this download callback.
                    ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            new HttpRequest().download(currentMusic.accompayUrl, currentMusic.getAccompayLocalTemp(), accompanyListener);
                        }
                    });
                } else {//原唱已经下载好,但是伴奏地址无效的话,直接通知下载原唱成功
                    notifyDownloadComplete();
                }
            }

            @Override
            public void onFail(HttpRequest request, HttpResponse response) {
                // The partial temporary file is removed. The song can still succeed if the
                // accompaniment is already on disk or can be fetched.
                deleteFile(currentMusic.getSrcLocalTemp());
                if (hasAccompanyFile(currentMusic)) {
                    notifyDownloadComplete();
                } else if (StringUtils.isNotEmpty(currentMusic.accompayUrl)) {//先下载伴奏
                    ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            new HttpRequest().download(currentMusic.accompayUrl, currentMusic.getAccompayLocalTemp(), accompanyListener);
                        }
                    });
                } else {//没有伴奏
                    // Only an original failure with no accompaniment, on disk or by URL, fails the
                    // song.
                    failDownload(-1102, "原唱下载失败,伴奏地址无效");
                }
            }
        };

        accompanyListener = new DownloadListener() {
            @Override
            public void onStart(HttpRequest request, int totalSize, HttpResponse response) {
                // The original has already been fetched or skipped at this point, so only the
                // accompaniment's own size is needed.
                if (!hasEnoughSpace(totalSize))
                    request.cancel();
            }

            @Override
            public void onProgress(HttpRequest request, final int totalSize, final int accompanysize, byte[] buf, int len) {
                Logger.info(logTag, "totalSize:" + totalSize + "  currentSize:" + accompanysize);
                // Maps the accompaniment onto 50 to 100 percent. Example: totalSize 1000 and
                // accompanysize 500 gives (1500*100)/2000 = 75.
                final int percent = (int) ((100.0 * (accompanysize + totalSize)) / (totalSize * 2));//原唱和伴奏(伴奏长度是原唱的长度)
                if (percent > currentMusic.downLoadProgress) {//只有大于上次的进度,才告诉UI层
                    currentMusic.downLoadProgress = percent;
                    ObserverManager.asyncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<AccompanyMusicListener>() {
                        @Override
                        public void call() {
                            ob.onDownloadProgress(currentMusic, percent);
                        }
                    });
                }
            }

            @Override
            public void onFinish(HttpRequest request, HttpResponse response) {
                File file = new File(currentMusic.getAccompayLocalTemp());
                if (file.exists()) {
                    file.renameTo(new File(currentMusic.getAccompayLocal()));
                }
                // Completes whether or not the original is on disk, so a song can finish with the
                // accompaniment alone.
                notifyDownloadComplete();
            }

            @Override
            public void onFail(HttpRequest request, HttpResponse response) {
                deleteFile(currentMusic.getAccompayLocalTemp());
                // With the original on disk, a failed accompaniment still counts as a complete
                // song.
                if (hasSrcFile(currentMusic)) {
                    notifyDownloadComplete();
                } else {
                    // Removes both original paths before reporting failure, so no leftover
                    // original file is found on a later attempt.
                    deleteFile(currentMusic.getSrcLocal());
                    deleteFile(currentMusic.getSrcLocalTemp());
                    failDownload(-1102, "原唱和伴奏下载失败");
                }
            }
        };
    }

    @Override
    public void release() {
        // After release, init must run again before enqueue or any download callback is used,
        // since the queue and listeners are gone.
        pendingQueue.clear();
        pendingQueue = null;

        srcListener = null;
        accompanyListener = null;
    }

    /**
     * On shortage, shows a toast, sends error -2001 to MusicActionListener observers registered
     * under the accompaniment download type, and returns false so the caller cancels.
     */
    private boolean hasEnoughSpace(long totalSize) {
        long s = FileUtils2.getAvailableSpace();
        if (s < totalSize) {
            ToastUtils.show("剩余空间不足，下载失败");

            ObserverManager.asyncNotify(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                @Override
                public void call() {
                    ob.onError(-2001, null);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Drops only the songs still waiting; the current download keeps running and still notifies
     * when it ends.
     */
    public void clearPending() {
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
    }
}
