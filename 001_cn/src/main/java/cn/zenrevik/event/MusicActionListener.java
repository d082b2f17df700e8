/*
 * Callbacks for music actions and downloads. All have empty defaults and none forwards, so each
 * notifier name reaches only overriders of that exact name.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.observer.Observer;

public interface MusicActionListener extends Observer {
    default void onError(int fromInt, String fromStr) {
    }
    default void onMusic(Music music) {
    }
    default void onMusicRemoved(Music music) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    /** 文件已在本地，不再下载 */
    default void onAlreadyDownloaded(Music music) {
    }

    default void onDownloadFinished(Music music) {
    }

    default void onDownloadProgress(Music music, int progress) {
    }

    /**
     * Failure carries no Music, only an int type and a String, unlike the success callbacks.
     */
    default void onDownloadFailed(int errorType, String observerParam) {
    }

    default void onMusicDownloaded(Music music) {
    }
}
