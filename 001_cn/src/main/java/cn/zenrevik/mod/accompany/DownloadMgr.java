/*
 * Keeps a single in-flight Music and its MusicDownloader under the instance lock. startDownload
 * claims that slot, and the download callbacks this class registers for free it again.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.event.MusicActionListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

/**
 * 下载短视频的背景音乐：一次只下载一首，由MusicDownloader下载到歌曲的localPath，
 * 进度、完成与失败经OBSERVER_MUSCIDOWNLOAD通知。前一首还没下完时不接受另一首。
 */
public class DownloadMgr implements ModuleLifecycle, MusicActionListener {
    private static final String TAG = "DownloadMgr";

    /** 正在下载的歌，null表示空闲 */
    private Music downloading = null;
    private MusicDownloader downloader = null;

    @Override
    public void registerObserver() {
        ObserverManager.register(ObserverType.OBSERVER_MUSCIDOWNLOAD, this);
    }

    @Override
    public void unregisterObserver() {
        ObserverManager.unregister(ObserverType.OBSERVER_MUSCIDOWNLOAD, this);
    }

    @Override
    public synchronized void release() {
        if (downloader != null) {
            downloader.cancel();
        }
        downloader = null;
        downloading = null;
    }

    /**
     * 开始下载music；已下载过的歌直接通知下载结束。接受时返回true，另一首正在下载时返回false
     */
    public synchronized boolean startDownload(Music music) {
        if (music == null) {
            return false;
        }
        // A repeat request for the same id is accepted without starting a second downloader. The
        // in-flight song's getId() must be non-null here.
        if (downloading != null) {
            if (downloading.getId().equals(music.getId())) {
                // 同一首歌已经在下载
                return true;
            }
            Logger.d(TAG, "busy with " + downloading.getId() + ", refuse " + music.getId());
            return false;
        }
        // The slot is taken before download() runs, so a callback made from inside download() on
        // this thread still finds it set.
        downloading = music;
        downloader = new MusicDownloader(music);
        downloader.download();
        return true;
    }

    private synchronized void onDone(Music music) {
        // Clears the slot when the finished song matches, when no song is given (as failures
        // send), or when nothing is in flight. A callback for another song leaves the current
        // download alone.
        if (music == null || downloading == null || downloading.getId().equals(music.getId())) {
            downloading = null;
            downloader = null;
        }
    }

    @Override
    public void onDownloadFinished(Music music) {
        onDone(music);
    }

    @Override
    public void onAlreadyDownloaded(Music music) {
        onDone(music);
    }

    @Override
    public void onDownloadFailed(int errorType, String observerParam) {
        // A failure carries no Music, so it always clears whatever download is in progress.
        onDone(null);
    }
}
