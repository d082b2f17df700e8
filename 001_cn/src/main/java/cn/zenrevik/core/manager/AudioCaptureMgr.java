/*
 * Interface that starts capture mixing and then reports its result code and error message.
 */
package cn.zenrevik.core.manager;

/**
 * 电台开播时的声音采集混音（伴奏内录）。
 * 由LoginManager.getAudioCaptureManager()交给调用者，实现是mod.live2.AudioRalteLix。
 */
public interface AudioCaptureMgr {

    /** 开始采集混音，结果见getResultCode() */
    void start();

    /** 最近一次start()的结果码，小于0失败 */
    int getResultCode();

    String getErrorMessage();
}
