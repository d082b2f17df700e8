/*
 * Callbacks for accompaniment-track events: selection, removal, timing and the download lifecycle.
 * Every method has a default body, so an implementer overrides only the events it handles. Several
 * download names forward unchanged to a second name for the same event. onAccompanyDownloadStart
 * goes to onDownloadStart, onAccompanyDownloaded and onDownloadComplete go to onDownloadFinish,
 * and the failure and progress names go to onDownloadFailed and onDownloadProgress. Overriding a
 * target catches every name that feeds it, while overriding a forwarder cuts it off from its
 * target.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.observer.Observer;

public interface AccompanyMusicListener extends Observer {
    default void onAccompanyMusic(AccompanyMusic accompanyMusic) {
    }
    default void onAccompanyMusic(AccompanyMusic accompanyMusic, int index) {
    }
    default void onAccompanyMusic(AccompanyMusic accompanyMusic, int time, String switchTime) {
    }
    default void onAccompanyMusicSelected(AccompanyMusic accompanyMusic) {
    }
    default void onAccompanyMusicRemoved(AccompanyMusic accompanyMusic) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onDownloadFinish(AccompanyMusic accompanyMusic) {
    }

    default void onDownloadStart(AccompanyMusic accompanyMusic) {
    }

    default void onDownloadCancel(AccompanyMusic accompanyMusic) {
    }

    default void onDownloadProgress(AccompanyMusic accompanyMusic, int curPosition) {
    }

    /**
     * Both onAccompanyDownloadFailed and onDownloadFail end here, with their code and message
     * passed through unchanged.
     */
    default void onDownloadFailed(AccompanyMusic data, int errorCode, String errorMessage) {
    }

    /** AccompanyDownloadManager2的通知名，转给AccompanyDownloadManager用的回调 */
    default void onAccompanyDownloadStart(AccompanyMusic currentMusic) {
        onDownloadStart(currentMusic);
    }

    /**
     * Forwards nothing, and neither does onSrcDownloaded, so only an override of this exact name
     * sees the event.
     */
    default void onAccompanyReady(AccompanyMusic currentMusic) {
    }

    default void onAccompanyDownloaded(AccompanyMusic currentMusic) {
        onDownloadFinish(currentMusic);
    }

    default void onAccompanyDownloadFailed(AccompanyMusic currentMusic, int code, String message) {
        onDownloadFailed(currentMusic, code, message);
    }

    default void onAccompanyDownloadProgress(AccompanyMusic currentMusic, int progress) {
        onDownloadProgress(currentMusic, progress);
    }

    default void onSrcDownloaded(AccompanyMusic currentMusic) {
    }

    /** 伴奏下载完成 */
    default void onDownloadComplete(AccompanyMusic currentMusic) {
        onDownloadFinish(currentMusic);
    }

    /** 伴奏下载失败 */
    default void onDownloadFail(AccompanyMusic currentMusic, int code, String msg) {
        onDownloadFailed(currentMusic, code, msg);
    }
}
