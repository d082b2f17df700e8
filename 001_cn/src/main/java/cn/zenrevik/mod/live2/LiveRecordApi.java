/*
 * Declares the operations a live recording module offers on top of ModuleLifecycle: preview and
 * camera control, beauty and sticker settings, music and accompaniment, starting, restarting and
 * ending a stream, and compounding and uploading videos. Implementers must supply most methods;
 * the default methods return null or do nothing, so a module that lacks those features needs no
 * code for them. The shared error codes and Flag values give callers one set of results to check.
 */
package cn.zenrevik.mod.live2;

import android.content.Context;
import android.view.SurfaceView;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.mod.loader.HallListener;

public interface LiveRecordApi extends ModuleLifecycle {

    // 错误码定义
    int ERR_FAILED = -1;
    /**
     * Every error code defined here is negative, so a result below zero marks a failure.
     */
    int ERR_STATE = -2;
    int ERR_ARGUMENT = -3;
    int ERR_NETWORK = -4;
    int ERR_LIST_NULL = -10;
    int ERR_UNSUPPORTED = -11;
    int ERR_UNKNOWN_TYPE = -20;

    interface Flag {
        int ON = 1;
        int OFF = 2;
    }

    void setSmoothLevel(int level);

    void setVideoParams(
            int videoWidth,
            int videoHeight,
            int frameRate,
            int videoKbps,
            int audioKbps);

    void startPreview();

    void pause();

    boolean stopInternalRecord();

    void attachPreview(Context ctx, SurfaceView view);

    boolean isLiveOrPreviewing();

    void sendRemind(String content);

    void cutMusic(String srcPath, String filePath, int startTime, int endTime);

    boolean isPreviewReady();

    void onSurfaceCreated();

    void onSurfaceDestroyed();

    void setLiveInfo(LiveInfo liveInfo);

    void stopLive();

    int getAccompanyVolume();

    void setWhiteLevel(int level);

    int[] getFramePixels();

    /**
     * Defaults to null for implementations that do not report a room.
     */
    default String getCurrentRoomId() {
        return null;
    }

    int getCameraCount();

    int getPreviewWidth();

    /**
     * Overloads setLiveInfo(LiveInfo) with a session id and stream URL pair.
     */
    void setLiveInfo(String sessionId, String streamUrl);

    void startLiveWithParams(String sessionId, String streamUrl, String startTime, String endTime,
                             int videoBitrate, int audioBitrate, int orientation);

    /** 把录好的视频和背景音乐合成到outPath，并生成封面图 */
    void compoundVideo(String videoPath, String musicPath, String outPath, String picPath);

    void restartLive(String oldSessionId, String newSessionId, String startTime, String endTime,
                     int videoBitrate, int audioBitrate, int orientation);

    void publishRecord(ShortRecordResult record);

    boolean isStreaming();

    /** 通知服务器结束直播 */
    void endLive(boolean type);

    void setFlash(boolean on);

    void setAccompanyPaused(boolean paused);

    void setMusicVolume(int volumePercent);

    void resume();

    void setSticker(StickerBean bean);

    void updatePushUrl(String pushUrl);

    void setToningLevel(int level);

    void uploadVideo(String videoPath);

    void setMicVolume(int volume);

    void setVisibility(int visibility);

    void switchCamera();

    int getPreviewHeight();

    /**
     * pauseStreaming, resumeStreaming and setBackgroundMusic do nothing by default, so only
     * modules that support them need to override them.
     */
    default void pauseStreaming() {
    }

    default void resumeStreaming() {
    }

    default void setBackgroundMusic(String musicUrl) {
    }

    /** 贴纸 */
    void loadStickers(HallListener listener);

    int getSmoothLevel();

    int getBeautyLevel();

    int getWhiteLevel();

    int getToningLevel();

    void clearSticker();

    StickerBean getCurrentSticker();

    /** 伴奏内录：开始时返回结果码，小于0失败 */
    int startInternalRecord();

    String getInternalRecordError();

    float getFluency();

    boolean isFrontCamera();

    void setBeautyLevel(int level);

    /** 断网后用新的推流地址重新推流；没断网时只换推流地址 */
    void reconnect(String pushUrl);

    void uploadCover(String picPath);

    int getMicVolume();

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void startPush(String pushUrl) {
    }

    default void destroyRecorder() {
    }

    default void releaseResources() {
    }

    /**
     * Returns null unless an implementation overrides it.
     */
    default String getLiveMethod() {
        return null;
    }
}
