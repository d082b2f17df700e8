/*
 * Interface for video broadcasting and short video recording. configure() and the preview binding
 * come first; startLive() obtains a push address, and stopPush() ends the push. A second group
 * records short video to files, alongside accompaniment volume, recording mode queries and sticker
 * selection.
 */
package cn.zenrevik.core.manager;

import android.content.Context;
import android.view.SurfaceView;

import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.mod.live2.LiveRecordApi;

/**
 * 开播（手机视频直播）：预览、建直播、推流、断线重推、结束直播，开播时的伴奏内录、音量和美颜设置，贴纸。
 * 由LoginManager.getLiveRecordMgr()等交给调用者，实现是mod.live2.LiveRecordImpl。
 */
public interface LiveRecordMgr extends LiveRecordApi {

    /** 推流的宽、高、码率、采样率和第五个输出参数 */
    void configure(int width, int height, int bitrate, int sampleRate, int channels);

    void setPreviewView(Context context, SurfaceView surfaceView);

    void enableHardwareEncode();

    /** 建直播（取推流地址），结果经LiveObserverDispatch通知 */
    void startLive(String title, String wishId, String wishName, String location, int orientation, int width, int height);

    /**
     * Takes the same seven arguments in the same order as startLive().
     */
    void requestLiveSig(String title, String wishId, String wishName, String location, int orientation, int width, int height);

    void stopPush();

    /** 开播方式："3"手机视频直播，"4"电台 */
    String getRecordMode();

    boolean isInternalRecording();

    boolean isAccompanyPlaying();

    void setAccompanyVolume(int volume);

    /** 短视频：准备新的录制器、绑定预览、录到文件、暂停/恢复、重录、合成 */
    void initRecorder();

    /**
     * Same arguments as setPreviewView(), but used for the short video recorder prepared by
     * initRecorder().
     */
    void bindPreview(Context context, SurfaceView surfaceView);

    /**
     * path names the file the short video is written to; restartRecord() takes its own path for a
     * retake.
     */
    void startRecord(String path);

    void restartRecord(String path);

    void pauseRecord();

    void resumeRecord();

    void stopRecord();

    void updateSticker(StickerBean sticker);

    StickerBean getSelectedSticker();
}
