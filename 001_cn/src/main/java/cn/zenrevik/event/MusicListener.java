/*
 * Callbacks for music data, lyric, URL and cover results, and a short-video edit, export and
 * upload sequence. onMusic is the only abstract method. onMusicSelected forwards to onMusic, and
 * onDataResult forwards to onMusicResultFinal, so each of those targets covers both names.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.observer.Observer;

public interface MusicListener extends Observer {
    default void onDataResult(HttpResultData obj) {
        onMusicResultFinal(obj);
    }
    /**
     * The lyric, URL and cover callbacks share HttpResultData<String> with the upload and publish
     * callbacks below, so only the name tells them apart.
     */
    default void onLyricResult(HttpResultData<String> lyric) {
    }
    default void onUrlResult(HttpResultData<String> playurl) {
    }
    default void onCoverResult(HttpResultData<String> cover) {
    }
    void onMusic(Music music);
    default void onName(String name) {
    }
    default void onMessage(String message) {
    }


    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onMusicResultFinal(HttpResultData resultData) {
    }

    default void onMusicSelected(Music music) {
        onMusic(music);
    }

    /** 视频合成完成，参数为保存路径 */
    default void onVideoEdited(String thumPath) {
    }

    /** 伴奏截取完成，参数为截好的文件 */
    default void onAudioExported(String filePath) {
    }

    default void onAudioExportFailed() {
    }

    /** 短视频发布第一步：封面上传完成 */
    default void onCoverUploaded(HttpResultData<String> result) {
    }

    /** 第二步：视频上传完成 */
    default void onVideoUploaded(HttpResultData<String> data) {
    }

    /**
     * progress is an int here, not a float.
     */
    default void onUploadProgress(int progress) {
    }

    /** 第三步：视频记录发布完成 */
    default void onVideoPublished(HttpResultData<String> result) {
    }

    default void onCoverModified(HttpResultData<String> result) {
    }
}
