package cn.zenrevik.mod.live2;

import android.content.Context;
import android.view.SurfaceView;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.mod.loader.HallListener;

/**
 * Contract for a live recording module; init and release come from ModuleLifecycle.
 */
public interface LiveRecordApi extends ModuleLifecycle {

    // 错误码定义
    int ERR_FAILED = -1;
    /**
     * All codes are negative and distinct; values between them, such as -5 to -9, are unassigned.
     */
    int ERR_STATE = -2;
    int ERR_ARGUMENT = -3;
    int ERR_NETWORK = -4;
    int ERR_LIST_NULL = -10;
    int ERR_UNSUPPORTED = -11;
    int ERR_UNKNOWN_TYPE = -20;

    /**
     * ON and OFF start at 1, so 0 matches neither.
     */
    interface Flag {
        int ON = 1;
        int OFF = 2;
    }

    void setCameraId(int cameraId);

    void setVideoParams(
            int videoWidth,
            int videoHeight,
            int frameRate,
            int videoKbps,
            int audioKbps);

    void startPreview();

    void stopPreview();

    boolean isPreviewing();

    void attachPreview(Context ctx, SurfaceView view);

    boolean isMuted();

    void setPushUrl(String pushUrl);

    void startRecording(String path, String orientation, int cropWidth, int cropHeight);

    boolean isRecording();

    void pauseLive();

    void resumeLive();

    void startLive(LiveInfo liveInfo);

    void stopLive();

    int getRecordDuration();

    void setExposure(int exposureValue);

    int[] getResolution();

    default String getCurrentRoomId() {
        return null;
    }

    int getFps();

    int getBitrate();

    void setLiveInfo(String sessionId, String streamUrl);

    /**
     * restartLive takes the same timing and encoding arguments as startLiveWithParams, plus the
     * session it replaces.
     */
    void startLiveWithParams(String sessionId, String streamUrl, String startTime, String endTime,
                             int videoBitrate, int audioBitrate, int orientation);

    void startLiveSession(String sessionId, String type, String title, String description);

    void restartLive(String oldSessionId, String newSessionId, String startTime, String endTime,
                     int videoBitrate, int audioBitrate, int orientation);

    void saveShortRecord(ShortRecordResult result);

    boolean isStreaming();

    void setMirror(boolean mirror);

    void setFlash(boolean on);

    void setAutoFocus(boolean autoFocus);

    void setMusicVolume(int volumePercent);

    void toggleTorch();

    void setSticker(StickerBean bean);

    void setWatermark(String watermark);

    void setSmoothLevel2(int level);

    void setEffect(String effectId);

    void setFaceLevel(int level);

    void setBeautyLevel(int level);

    void switchCamera();

    int getFrameRate();

    default void pauseStreaming() {
    }

    default void resumeStreaming() {
    }

    default void setBackgroundMusic(String musicUrl) {
    }

    void setListener(HallListener listener);

    int getNetworkQuality();

    int getDroppedFrames();

    int getBufferedMs();

    int getUploadSpeed();

    void reconnect();

    StickerBean getCurrentSticker();

    int getCameraId();

    String getSessionId();

    float getVolumeLevel();

    boolean isFrontCamera();

    void setFilterLevel(int i);

    void setBackgroundImage(String path);

    void setMusicPath(String musicPath);

    int getStreamState();

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void startPush(String pushUrl) {
    }

    default void destroyRecorder() {
    }

    default void releaseResources() {
    }

    default String getLiveMethod() {
        return null;
    }
}
