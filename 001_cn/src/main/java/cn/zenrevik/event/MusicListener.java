package cn.zenrevik.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.observer.Observer;

public interface MusicListener extends Observer {
    default void onDataResult(HttpResultData obj) {
        onMusicResultFinal(obj);
    }
    default void onLyricResult(HttpResultData<String> lyric) {
    }
    default void onUrlResult(HttpResultData<String> playurl) {
    }
    default void onCoverResult(HttpResultData<String> cover) {
    }
    void onMusic(Music music);
    default void onName(String name) {
    }
    default void onStart() {
    }
    /**
     * This takes an int, while onProgress elsewhere takes a float. An int argument binds to this
     * one.
     */
    default void onProgress(int progress) {
    }
    default void onMessage(String message) {
    }


    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onMusicResult(HttpResultData<String> hrdObject) {
    }

    default void onMusicEmpty() {
    }

    default void onMusicCode(int code) {
    }

    default void onMusicTextAlt(String msgText) {
    }

    default void onMusicResultAlt(HttpResultData<String> hrdResult) {
    }

    default void onMusicText(String msgText) {
    }

    default void onMusicResultFinal(HttpResultData resultData) {
    }

    default void onMusicResultLast(HttpResultData<String> hrdObject) {
    }

    default void onMusicSelected(Music music) {
        onMusic(music);
    }

    default void onVideoEdited(String thumPath) {
    }

    default void onAudioExported(String filePath) {
    }

    default void onAudioExportFailed() {
        onStart();
        onMusicEmpty();
    }

    default void onCoverUploaded(HttpResultData<String> result) {
    }

    default void onVideoUploaded(HttpResultData<String> data) {
    }

    default void onUploadProgress(int progress) {
        onProgress(progress);
        onMusicCode(progress);
    }

    default void onVideoPublished(HttpResultData<String> result) {
    }

    default void onCoverModified(HttpResultData<String> result) {
    }
}
