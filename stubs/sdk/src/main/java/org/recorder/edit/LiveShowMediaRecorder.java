/* Replacement for the org.recorder.edit video editor (small outside library): puts a recorded video
 * and a separate audio file together into one MP4 with the platform's MediaExtractor and MediaMuxer
 * (tracks are copied, not re-encoded), and saves thumbnails of the video as PNG files (see README). */
package org.recorder.edit;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class LiveShowMediaRecorder {
    private static final int BUFFER_SIZE = 1024 * 1024;

    private String videoPath;
    private boolean videoOnly;
    private String audioPath;
    private String outputPath;

    /**
     * The video to edit. With videoOnly only its picture is used; otherwise its own sound is kept
     * when no audio source is set.
     */
    public synchronized void VideoEditSetVideoSource(String path, boolean videoOnly) {
        this.videoPath = path;
        this.videoOnly = videoOnly;
    }

    /** The sound to put under the video; it is cut at the video's end. */
    public synchronized void VideoEditSetAudioSource(String path) {
        this.audioPath = path;
    }

    /** Where VideoEditStart writes the MP4. */
    public synchronized void VideoEditSetOutputPath(String path) {
        this.outputPath = path;
    }

    /**
     * Saves count thumbnails of the video source, width x height, cropped to fill, as
     * dir/prefix + n + ".png" for n = first, first + 1, ...; thumbnail n shows the video at
     * (n - first) * intervalSeconds. Stops early at the end of the video. Returns how many were
     * written.
     */
    public int VideoEditGenrateThumnail(String dir, String prefix, int first, int intervalSeconds, int count,
                                        int width, int height) {
        String source;
        synchronized (this) {
            source = videoPath;
        }
        if (source == null || dir == null || count <= 0 || width <= 0 || height <= 0) {
            return 0;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return 0;
        }
        int written = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source);
            long durationMs = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            for (int i = 0; i < count; i++) {
                long timeMs = (long) i * Math.max(intervalSeconds, 0) * 1000L;
                if (durationMs > 0 && timeMs > durationMs) {
                    break;
                }
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    break;
                }
                Bitmap thumb = cropToFill(frame, width, height);
                File file = new File(folder, (prefix == null ? "" : prefix) + (first + i) + ".png");
                OutputStream out = new FileOutputStream(file);
                try {
                    thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                if (thumb != frame) {
                    thumb.recycle();
                }
                frame.recycle();
                written++;
            }
        } catch (IOException e) {
            return written;
        } catch (RuntimeException e) {
            return written;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return written;
    }

    /** Writes the output MP4: the video source's picture with the chosen sound. Returns whether it was written. */
    public boolean VideoEditStart() {
        String video, audio, output;
        boolean onlyPicture;
        synchronized (this) {
            video = videoPath;
            audio = audioPath;
            output = outputPath;
            onlyPicture = videoOnly;
        }
        if (video == null || output == null) {
            return false;
        }
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = null;
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            videoExtractor.setDataSource(video);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                return false;
            }
            int audioTrack = -1;
            if (audio != null) {
                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(audio);
                audioTrack = findTrack(audioExtractor, "audio/");
            } else if (!onlyPicture) {
                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(video);
                audioTrack = findTrack(audioExtractor, "audio/");
            }

            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoTrack);
            int outVideo = muxer.addTrack(videoFormat);
            int outAudio = audioTrack >= 0 ? muxer.addTrack(audioExtractor.getTrackFormat(audioTrack)) : -1;
            muxer.start();
            started = true;

            videoExtractor.selectTrack(videoTrack);
            long videoEndUs = copySamples(videoExtractor, muxer, outVideo, Long.MAX_VALUE);
            if (outAudio >= 0) {
                audioExtractor.selectTrack(audioTrack);
                long limitUs = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                        ? videoFormat.getLong(MediaFormat.KEY_DURATION) : videoEndUs;
                copySamples(audioExtractor, muxer, outAudio, limitUs);
            }
            muxer.stop();
            started = false;
            return true;
        } catch (IOException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        } finally {
            videoExtractor.release();
            if (audioExtractor != null) {
                audioExtractor.release();
            }
            if (muxer != null) {
                try {
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /** Copies samples up to limitUs; returns the time of the last one copied. */
    private static long copySamples(MediaExtractor extractor, MediaMuxer muxer, int outTrack, long limitUs) {
        ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long last = 0;
        while (true) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long time = extractor.getSampleTime();
            if (time > limitUs) {
                break;
            }
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            info.set(0, size, time, flags);
            muxer.writeSampleData(outTrack, buffer, info);
            last = time;
            if (!extractor.advance()) {
                break;
            }
        }
        return last;
    }

    private static Bitmap cropToFill(Bitmap src, int width, int height) {
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        int cropW = Math.min(src.getWidth(), Math.round(width / scale));
        int cropH = Math.min(src.getHeight(), Math.round(height / scale));
        int x = (src.getWidth() - cropW) / 2;
        int y = (src.getHeight() - cropH) / 2;
        Bitmap cropped = Bitmap.createBitmap(src, x, y, Math.max(cropW, 1), Math.max(cropH, 1));
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
        if (cropped != src && cropped != scaled) {
            cropped.recycle();
        }
        return scaled;
    }

    private static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
