/*
 * Wraps one AudioRecord, opened on the microphone with the given rate, channel count and sample
 * size, together with one capture thread that reads chunks of bytesPerFrame bytes and adds each
 * count to capturedBytes. Every state change holds the object's lock. start creates the recorder
 * on first use and spawns the thread, and pause stops the recorder so the thread waits. A later
 * start restarts the recorder and notifies the thread. stop clears running, wakes the thread and
 * joins it, and release stops, frees the recorder and refuses any later start.
 */
package org.raltelix;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.zenrevik.base.log.Logger;

/**
 * Microphone capture for a muxer handle, with android.media.AudioRecord: a thread reads PCM
 * frames of bytesPerFrame bytes while started. start after pause resumes; release ends it for
 * good. When the microphone can't be opened (no device, no permission) start answers false and
 * nothing is captured.
 */
public class AudioRecordJni {
    private static final String TAG = "AudioRecordJni";

    private final long muxerHandle;
    private final int sampleRate;
    private final int bytesPerSample;
    private final int channels;
    private final int bytesPerFrame;

    private AudioRecord audioRecord;
    private Thread captureThread;
    /**
     * Written under the lock and read by the capture thread; paused is also read there outside the
     * lock.
     */
    private volatile boolean running = false;
    private volatile boolean paused = false;
    /**
     * Once set, start always returns false.
     */
    private boolean released = false;
    /**
     * Running total of bytes read, updated by the capture thread under the lock.
     */
    private long capturedBytes = 0;

    public AudioRecordJni(long muxerHandle, int sampleRate, int bytesPerSample, int channels, int bytesPerFrame) {
        this.muxerHandle = muxerHandle;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
        this.channels = channels;
        // A value of 0 or less means 1024 samples per channel; for example, 2 bytes and 2 channels
        // give 4096 bytes.
        this.bytesPerFrame = bytesPerFrame > 0 ? bytesPerFrame : bytesPerSample * channels * 1024;
    }

    /**
     * Starts capture, or resumes it after pause.
     */
    public synchronized boolean start() {
        if (released) {
            return false;
        }
        // When already running and paused, start restarts the recorder and wakes the capture
        // thread; when running and not paused, there is nothing to do and it returns true.
        if (running) {
            if (paused) {
                if (!startRecording()) {
                    return false;
                }
                paused = false;
                notifyAll();
            }
            return true;
        }
        // The recorder is created on first use and kept across stop, so a later start reuses it. A
        // failed start leaves running false.
        if (audioRecord == null && !createRecorder()) {
            return false;
        }
        if (!startRecording()) {
            return false;
        }
        running = true;
        paused = false;
        // Each start after a stop creates a new thread; stop waited up to one second for the
        // previous one.
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                captureLoop();
            }
        }, TAG);
        captureThread.start();
        Logger.info(TAG, "start handle=" + muxerHandle + " " + sampleRate + "Hz x" + channels);
        return true;
    }

    /**
     * Stops reading until start is called again.
     */
    public synchronized void pause() {
        // Only a running, unpaused capture can pause; the thread then waits at its next pass
        // through the loop.
        if (!running || paused) {
            return;
        }
        paused = true;
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            Logger.error(TAG, "pause: " + e);
        }
    }

    /**
     * The lock is released before joining because the capture thread must take the same lock to
     * see that running is false and leave its loop.
     */
    public void stop() {
        Thread thread;
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            paused = false;
            notifyAll();
            thread = captureThread;
            captureThread = null;
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Logger.error(TAG, "stop: " + e);
            }
        }
        // The join is skipped when stop runs on the capture thread itself, and it waits at most
        // one second.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Logger.info(TAG, "stop handle=" + muxerHandle + ", captured " + getCapturedBytes() + " bytes");
    }

    public void release() {
        // stop runs first so the thread has finished, or the join has timed out, before the
        // recorder is released.
        stop();
        synchronized (this) {
            released = true;
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    public synchronized long getCapturedBytes() {
        return capturedBytes;
    }

    private boolean createRecorder() {
        // Any channel count other than 2 opens as mono, and any sample size other than 1 opens as
        // 16-bit.
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int encoding = bytesPerSample == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
            // The buffer holds at least four frames, for example 16384 bytes for 4096-byte frames,
            // unless the platform minimum is larger. A negative error code from getMinBufferSize
            // loses to the frame-based size.
            int bufferSize = Math.max(minBuffer, bytesPerFrame * 4);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    encoding, bufferSize);
            // Construction can succeed yet leave the recorder uninitialised, as when the
            // microphone is busy or permission is missing; the recorder is then released and false
            // returned.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                Logger.error(TAG, "microphone not available");
                record.release();
                return false;
            }
            audioRecord = record;
            return true;
        } catch (RuntimeException e) {
            Logger.error(TAG, "create AudioRecord failed: " + e);
            return false;
        }
    }

    private boolean startRecording() {
        try {
            audioRecord.startRecording();
            return true;
        } catch (IllegalStateException e) {
            Logger.error(TAG, "startRecording failed: " + e);
            return false;
        }
    }

    private void captureLoop() {
        byte[] buffer = new byte[bytesPerFrame];
        // One frame's duration in milliseconds, at least 1; for example, 4096 bytes at 44100 Hz
        // with 2 bytes and 2 channels gives 4096000 / 176400 = 23 ms.
        long frameMs = Math.max(1, 1000L * bytesPerFrame / Math.max(1, sampleRate * bytesPerSample * channels));
        while (true) {
            AudioRecord record;
            synchronized (this) {
                // Waits while paused; start and stop both wake it with notifyAll.
                while (running && paused) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                // The recorder is copied under the lock and read outside it, so pause and stop can
                // take the lock in the meantime.
                record = audioRecord;
            }
            // A null recorder counts as -1, which falls through to the sleep branch.
            int read = record == null ? -1 : record.read(buffer, 0, buffer.length);
            if (read > 0) {
                synchronized (this) {
                    capturedBytes += read;
                }
            } else if (read == AudioRecord.ERROR_INVALID_OPERATION || read == AudioRecord.ERROR_BAD_VALUE) {
                // A failed read during a pause is expected because the recorder was stopped, and
                // the loop goes back to waiting; any other failure ends capture with running set
                // to false.
                if (!paused) {
                    Logger.error(TAG, "read failed: " + read);
                    synchronized (this) {
                        running = false;
                    }
                    return;
                }
            } else {
                // nothing available yet: wait about one frame
                try {
                    Thread.sleep(frameMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
