/*
 * Runs an audio-only native muxer and the JNI audio recorder that feeds it. StartAudioMuxer
 * creates a LiveShowMuxerNative, gets a handle sized by the encoder bitrate and a log path, and
 * loads the config file into it. A nonzero handle marks the muxer as running, and every mix,
 * volume, pause and resume call returns early without it. The recorder is built from that handle,
 * so StartAudioMuxer must succeed before startAudioRecoder. StopAudioMuxer shuts down the
 * recorder, then the mix, then unloads the muxer and clears the handle.
 */
package org.raltelix;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;

public class LiveShowAudioMuxer {
    private String TAG = this.getClass().getSimpleName();
    private AudioRecordJni audioRecorder = null;

    /**
     * Fixed PCM format of 16-bit mono at 44100 Hz, so bytespersecond is 44100*2*1 = 88200 and
     * bytesperframe is 2*1024*1 = 2048, which is 1024 samples per frame. The derived fields are
     * computed once from the field values above them.
     */
    private class AudioInfo {
        private int bytepersample = 2;
        private int channels = 1;
        private int samplerate = 44100;
        private int bytespersecond = samplerate * bytepersample * channels;
        private int bytesperframe = bytepersample * 1024 * channels;
        private int encoder_bitrate = 32000;
    }

    private LiveShowAudioMuxer.AudioInfo audio_info = null;


    public LiveShowAudioMuxer() {
        audio_info = new LiveShowAudioMuxer.AudioInfo();
    }

    private LiveShowMuxerNative muxer_instance = null;
    /**
     * Zero means no muxer is loaded; StopAudioMuxer resets it to zero but keeps muxer_instance.
     */
    private long muxer_handle = 0;

    public boolean IsAudioMuxerRunning() {
        if (muxer_instance == null || muxer_handle == 0) {
            return false;
        }
        return true;
    }





    public boolean StartAudioMuxer(String configFilePath) {
        // Reports the result of the two-argument overload.
        return StartAudioMuxer(configFilePath, null);
    }

    /**
     * The muxer is stopped first, so calling this again unloads the earlier handle before a new
     * instance replaces it. If the handle comes back zero, false is returned and the muxer counts
     * as not running.
     */
    public boolean StartAudioMuxer(String config_file_path, LiveShowMuxerNative.OnMessageCallback message_callback) {
        StopAudioMuxer();

        muxer_instance = new LiveShowMuxerNative();
        String save_path = RandomUtils.getPath(DirUtils.DIR_LOG);
        save_path = save_path + "/MuxerAudio.log";
        muxer_handle = muxer_instance.GetMuxerInsantceAudio(audio_info.encoder_bitrate, save_path);
        if (muxer_handle == 0)
            return false;

        Logger.log("ArogaAudioObserver", "StartAudioMuxer = " + muxer_handle);
        if (message_callback != null)
            muxer_instance.setOnMessageCallback(message_callback);
        // The instance is passed to its own loader along with the handle and the config path.
        muxer_instance.LoadMuxerFile(muxer_instance, config_file_path, muxer_handle);
        return true;

    }

    public long GetMuxer_handle() {
        Logger.log("ArogaAudioObserver", "GetMuxer_handle = " + muxer_handle);
        return muxer_handle;
    }

    public void PauseAudioMuxer() {
        if (IsAudioMuxerRunning() == false)
            return;
        muxer_instance.PauseMuxer(muxer_handle);
    }

    public void ResumeAudioMuxer() {
        if (IsAudioMuxerRunning() == false)
            return;
        muxer_instance.ResumeMuxer(muxer_handle);
    }

    /**
     * The recorder is stopped before the unload because it was built with this handle.
     */
    public void StopAudioMuxer() {
        if (IsAudioMuxerRunning() == false)
            return;
        stopAudioRecoder();
        StopAmix();
        muxer_instance.UnLoadMuxerFile(muxer_handle);
        muxer_handle = 0;
    }

    /**
     * Returns -20 when no muxer is running; otherwise it returns the native result.
     */
    public int StartAmix() {
        if (IsAudioMuxerRunning() == false)
            return -20;

        return muxer_instance.AMixStart(muxer_handle);
    }

    /**
     * Returns null when no muxer is running.
     */
    public String AMixGetError() {
        if (IsAudioMuxerRunning() == false)
            return null;

        return muxer_instance.AMixGetError(muxer_handle);
    }
    public void pauseAmix(boolean pause){
        if (IsAudioMuxerRunning() == false)
            return;

        muxer_instance.AMixPause(muxer_handle, pause);
    }
    public boolean StopAmix() {
        if (IsAudioMuxerRunning() == false)
            return false;

        return muxer_instance.AMixStop(muxer_handle);
    }

    public void SetRecordVolume(float audio_recorder_volume) {
        if (IsAudioMuxerRunning() == false)
            return;
        muxer_instance.AMixSetRecordVolume(muxer_handle, audio_recorder_volume);
    }

    /**
     * 启动音频录音
     */
    public boolean startAudioRecoder() {
        // Only one recorder exists at a time, so a second call returns false. It takes whatever
        // muxer_handle holds now.
        if (audioRecorder != null) {
            return false;
        }
        audioRecorder = new AudioRecordJni(muxer_handle, audio_info.samplerate, audio_info.bytepersample, audio_info.channels, audio_info.bytesperframe);
        audioRecorder.start();
        Logger.log(TAG, "StartLiveShow audioRecorder.start() complete");
        return true;
    }

    /**
     * 停止音频录音
     */
    public void stopAudioRecoder() {
        // The reference is cleared after stop and release so that startAudioRecoder can build a
        // new recorder.
        if (audioRecorder != null) {
            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    /**
     * 暂停录音
     */
    public void pauseAudioRecoder() {
        if (audioRecorder != null) audioRecorder.pause();
    }

    /**
     * 恢复录音
     */
    public void resumeAudioRecoder() {
        // Resuming calls start again on the same recorder that pauseAudioRecoder paused, without
        // creating a new one.
        if (audioRecorder != null) audioRecorder.start();
    }
}
