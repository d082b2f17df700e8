/*
 * Downloads one sticker file at a time, with the sticker field marking the job in progress.
 * download() fills that field and starts run() on a worker thread through ThreadUtils. run() hands
 * the URL and a ".tmp" path to HttpRequest.download, with this object as the listener. The
 * download callbacks then check free space, report rising progress, rename the temp file to the
 * final path on success or delete it on failure, and clear sticker again. Results go to
 * StickerListener observers on OBSERVER_STICKERDOWN, and a request made while sticker is set is
 * refused with a toast rather than queued.
 */
package cn.zenrevik.mod.live2;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.MusicActionListener;
import cn.zenrevik.event.StickerListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import java.io.File;

/**
 * 贴纸下载类,串行下载
 */
public class StickerDownloader implements ModuleLifecycle, DownloadListener, Runnable {
    private final static String TMP_SUFFIX=".tmp";
    private StickerBean sticker;
    private String tempPath;

    public void download(final StickerBean bean) {
        // The local path is required because it drives both the existence check and the temp file
        // name; without it the request ends with a toast and no observer call.
        if (bean == null || !StringUtils.isNotEmpty(bean.getStickerLocalPath())) {
            ToastUtils.show("贴纸数据不全，无法下载");
            return;
        }
        File file = new File(bean.getStickerLocalPath());
        // An existing final file counts as already downloaded, so listeners get onStickerExist and
        // the state of any running download is left untouched.
        if (!file.exists()) {
            if (sticker == null) {
                sticker = bean;
                // tempPath is set before the worker starts so that run() and the callbacks see it;
                // a local path of a/b.png downloads into a/b.png.tmp.
                tempPath=bean.getStickerLocalPath()+TMP_SUFFIX;//临时文件名
                sticker.stickerLocalPathTmp = tempPath;
                ThreadUtils.runInThread(this);
                ToastUtils.show("贴纸开始下载");
            } else {
                ToastUtils.show("请等待当前贴纸下载完");
            }
        } else {//文件已存在,不下载直接返回
            ObserverManager.asyncNotify(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
                public void call() {
                    ob.onStickerExist(bean);
                }
            });
        }
    }


    private boolean hasEnoughSpace(long size) {
        boolean has = true;
        // The reported contentLength is the size compared, so a reported length of 0 or -1 passes
        // the check.
        if (FileUtils2.getAvailableSpace() < size) {
            ToastUtils.show("剩余空间不足，下载失败");
            ObserverManager.asyncNotify(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
                public void call() {
                    // Space failure reports code -2001 with no payload, through a
                    // StickerListener-typed callback.
                    ob.onStickerFailed(-2001, null);
                }
            });
            has = false;
        }
        return has;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onDownloadStart(HttpRequest httpRequest, int contentLength, HttpResponse httpResponse) {
        // With enough space, progress is reset to 0. onDownloadProgress only reports increases, so
        // the reset lets reporting start from the first percent.
        if(!hasEnoughSpace(contentLength)){
            httpRequest.cancel();//空间不足,终止下载
        }else{
            sticker.isLocalExist=false;
            sticker.downLoadProgress=0;
        }
    }

    @Override
    public void onDownloadProgress(HttpRequest httpRequest, int contentLength, int totalLen, byte[] buffer, int length) {
        // Percent of bytes received: with contentLength 2000 and totalLen 500 this gives 25. Only
        // values above the stored progress trigger onStickerProgress, so listeners see each
        // percent at most once per download.
        int progress = (int) ((totalLen * 100.0) / contentLength);
        if (progress > sticker.downLoadProgress) {
            sticker.downLoadProgress = progress;
            ObserverManager.asyncNotify(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
                public void call() {
                    ob.onStickerProgress(sticker, progress);
                }
            });
        }
    }

    @Override
    public void onDownloadFinish(HttpRequest httpRequest, HttpResponse httpResponse) {
        File file=new File(tempPath);
        if(file.exists()){
           // The file appears under its final name only after it is complete, and that final name
           // is what download() checks for existence.
           file.renameTo(new File(sticker.getStickerLocalPath()));
        }
        sticker.isLocalExist=true;
        ToastUtils.show("贴纸下载完成");
        // sticker is cleared inside the async task, after the synchronous notification returns.
        // Listeners therefore still read a non-null sticker, and new download() calls keep being
        // refused until then.
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            public void call() {
                ObserverManager.syncNotify(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
                    public void call() {
                        ob.onStickerDownloaded(sticker);
                    }
                });
                sticker = null;
            }
        });
    }


    @Override
    public void onDownloadFailed(HttpRequest httpRequest, HttpResponse httpResponse) {
        File file=new File(tempPath);
        if(file.exists()){
            // Removing the partial .tmp file leaves no half-written data under that name. sticker
            // is cleared before the observers are called, and the failure is reported as code
            // -1102 without the sticker.
            file.delete();
        }
        sticker = null;
        ToastUtils.show("贴纸下载失败");
        ObserverManager.asyncNotify(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
            @Override
            public void call() {
                ob.onStickerFailed(-1102,null);
            }
        });
    }

    @Override
    public void run() {
        HttpRequest httpRequest=new HttpRequest();
        // Runs on the thread started by ThreadUtils.runInThread and reads the sticker and tempPath
        // set by download().
        httpRequest.download(sticker.stickerUrl,tempPath,this);
    }
}
