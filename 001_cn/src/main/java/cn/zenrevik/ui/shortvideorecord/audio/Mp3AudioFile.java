/*
 * Indexes the frames of an MP3 file and copies ranges of those frames into new files. setFile
 * scans the file through a 12-byte header window, resyncing byte by byte past anything that does
 * not parse. For each frame it records the offset, length and a per-frame value stored as
 * mainDataBegin, growing the arrays as needed. exportSegment and exportTimeRange then copy whole
 * frames using these arrays, so setFile must run first; AudioFile.create does this.
 */
package cn.zenrevik.ui.shortvideorecord.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3AudioFile extends AudioFile {
    private static final String TAG = "ringedit";
    /**
     * mainDataBegins, frameOffsets and frameSizes are parallel arrays filled in setFile; only the
     * first frameCount entries are valid.
     */
    private int[] mainDataBegins;
    private int frameCount;
    private int[] frameSizes;
    private int fileLength;
    private int averageBitrate;
    private int sampleRate;
    private int channels;
    private int[] frameOffsets;
    private int bitrateSum;
    /**
     * Tracked during the scan but not read anywhere in this class.
     */
    private int maxMainDataBegin;
    private int minMainDataBegin;
    /**
     * The current length of the three parallel arrays.
     */
    private int capacity;
    /**
     * Set by the constructor and used only by getDuration; frame positions for export use the
     * sample rate instead.
     */
    private int frameRate = 0;

    public Mp3AudioFile(int frameRate) {
        this.frameRate = frameRate;
    }

    public final static AudioFile.Creator creator(final int frameRate) {
        return new AudioFile.Creator() {
            @Override
            public AudioFile create() {
                return new Mp3AudioFile(frameRate);
            }
        };
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Returns frameCount / frameRate when a frame rate was given, and otherwise the fixed value 2.
     */
    public double getDuration() {
        if (frameRate != 0) {
            return 1.0 * getFrameCount() / frameRate;
        }
        return 2;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int[] getFrameOffsets() {
        return frameOffsets;
    }

    public int getSamplesPerFrame() {
        // Used with the sample rate to turn seconds into frame numbers in secondsToFrame.
        return 1152;
    }

    public int[] getFrameSizes() {
        return frameSizes;
    }

    public int[] getMainDataBegins() {
        return mainDataBegins;
    }

    public int getFileLength() {
        return fileLength;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public String getFormatName() {
        return "MP3";
    }

    /**
     * Lookup tables indexed by four- or two-bit header fields; a 0 entry makes the header
     * rejected.
     */
    private static int BITRATE_TABLE_V1[] = {
            0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0
    };
    private static int BITRATE_TABLE_V2[] = {
            0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0
    };
    private static int SAMPLE_RATE_TABLE_V1[] = {
            44100, 48000, 32000, 0
    };
    private static int SAMPLE_RATE_TABLE_V2[] = {
            22050, 24000, 16000, 0
    };

    /**
     * Clamps the frame number: 0 or below gives offset 0, and frameCount or above gives the file
     * length.
     */
    public int getFrameOffset(int frame) {
        return frame <= 0 ? 0 : frame >= frameCount ? fileLength : frameOffsets[frame];
    }

    @Override
    public void setFile(File inputFile) throws FileNotFoundException, IOException {
        super.setFile(inputFile);

        frameCount = 0;
        capacity = 64;
        frameOffsets = new int[capacity];
        frameSizes = new int[capacity];
        mainDataBegins = new int[capacity];
        bitrateSum = 0;
        minMainDataBegin = 255;
        maxMainDataBegin = 0;
        fileLength = (int) file.length();
        FileInputStream fis = new FileInputStream(file);
        int bytesRead = 0;
        int bytesConsumed = 0;
        byte hdr[] = new byte[12];
        boolean endOfStream = false;
        // Stops when fewer than 12 bytes remain after bytesConsumed, or earlier at end of stream
        // or when the progress listener cancels.
        for (bytesConsumed = 0; bytesConsumed < fileLength - 12; ) {
            // bytesRead counts the valid bytes already in hdr, so after a shift only the rest of
            // the window is read.
            while (bytesRead < 12) {
                int count = fis.read(hdr, bytesRead, 12 - bytesRead);
                if (count < 0) {
                    endOfStream = true;
                    break;
                }
                bytesRead += count;
            }
            if (endOfStream) {
                break;
            }
            int i;
            // Finds the first 0xff byte in the window; if there is none, i ends at 12.
            for (i = 0; i < 12 && hdr[i] != (byte) 0xff; i++) ;

            if (progressListener != null && !progressListener.
                    onProgress((double) bytesConsumed / fileLength)) {
                break;
            }
            // Drops the i bytes before the 0xff and refills the window. When there is no 0xff at
            // all, nothing is kept and 12 bytes are skipped.
            if (i > 0) {
                for (int n = 0; n < 12 - i; n++) hdr[n] = hdr[i + n];
                bytesConsumed += i;
                bytesRead = 12 - i;
                continue;
            }
            byte versionBits;
            // Only two pairs of second-byte values are accepted, one per version. Any other value
            // slides the window by one byte.
            if (hdr[1] == (byte) 0xfa || hdr[1] == (byte) 0xfb) {
                versionBits = 1;
            } else if (hdr[1] == (byte) 0xf2 || hdr[1] == (byte) 0xf3) {
                versionBits = 2;
            } else {
                for (int n = 0; n < 11; n++) hdr[n] = hdr[1 + n];
                bytesConsumed += 1;
                bytesRead = 11;
                continue;
            }
            int bitrateIndex;
            int sampleRateIndex;
            if (versionBits == 1) {
                // bitrateIndex takes the table value for the top four bits of byte 2, and
                // sampleRateIndex takes the value for the next two bits.
                bitrateIndex = BITRATE_TABLE_V1[(hdr[2] & 0xf0) >> 4];
                sampleRateIndex = SAMPLE_RATE_TABLE_V1[(hdr[2] & 0x0c) >> 2];
            } else {
                bitrateIndex = BITRATE_TABLE_V2[(hdr[2] & 0xf0) >> 4];
                sampleRateIndex = SAMPLE_RATE_TABLE_V2[(hdr[2] & 0x0c) >> 2];
            }
            // A zero from either table rejects the header and slides the window by two bytes.
            if (bitrateIndex == 0 || sampleRateIndex == 0) {
                for (int n = 0; n < 10; n++) hdr[n] = hdr[2 + n];
                bytesConsumed += 2;
                bytesRead = 10;
                continue;
            }
            // sampleRate and channels keep only the values from the last accepted frame.
            sampleRate = sampleRateIndex;
            int padding = (hdr[2] & 0x02) >> 1;
            // For example, version 1 with a value of 128, 44100 Hz and no padding gives 144 * 128
            // * 1000 / 44100 = 417 bytes. Version 2 with 64 at 22050 Hz gives 72 * 64 * 1000 /
            // 22050 = 208.
            int frameLength =
                    ((versionBits == 1 ? 144 : 72) * bitrateIndex * 1000) / sampleRate + padding;
            int mainDataBegin;
            // When the top two bits of byte 3 are both set, channels is 1 and the value is read
            // from bytes 10 and 11 (version 1) or bytes 9 and 10 (version 2). Otherwise channels
            // is 2, and only version 1 reads a value.
            if ((hdr[3] & 0xc0) == 0xc0) {
                channels = 1;
                if (versionBits == 1) {
                    mainDataBegin = ((hdr[10] & 0x01) << 7) +
                            ((hdr[11] & 0xfe) >> 1);
                } else {
                    mainDataBegin =
                            ((hdr[9] & 0x03) << 6) + ((hdr[10] & 0xfc) >> 2);
                }
            } else {
                channels = 2;
                if (versionBits == 1) {
                    mainDataBegin = ((hdr[9] & 0x7f) << 1) +
                            ((hdr[10] & 0x80) >> 7);
                } else {
                    mainDataBegin = 0;
                }
            }
            bitrateSum += bitrateIndex;
            frameOffsets[frameCount] = bytesConsumed;
            frameSizes[frameCount] = frameLength;
            mainDataBegins[frameCount] = mainDataBegin;
            if (mainDataBegin < minMainDataBegin) {
                minMainDataBegin = mainDataBegin;
            }
            if (mainDataBegin > maxMainDataBegin) {
                maxMainDataBegin = mainDataBegin;
            }
            frameCount++;
            // When the arrays are full, they grow to an estimate of the total frame count plus
            // 10%, but at least double. For example, a 4,000,000-byte file averaging 128 at 44100
            // Hz gives 4000000 / 128 * 44100 / 144000 * 11 / 10 = 10527.
            if (frameCount == capacity) {
                averageBitrate = bitrateSum / frameCount;
                int capacity_new = fileLength /
                        averageBitrate * sampleRateIndex / 144000 * 11 / 10;
                if (capacity_new < capacity * 2) {
                    capacity_new = capacity * 2;
                }
                int frameOffsets_new[] = new int[capacity_new];
                int frameSizes_new[] = new int[capacity_new];
                int mainDataBegins_new[] = new int[capacity_new];
                for (int f = 0; f < frameCount; f++) {
                    frameOffsets_new[f] = frameOffsets[f];
                    frameSizes_new[f] = frameSizes[f];
                    mainDataBegins_new[f] = mainDataBegins[f];
                }
                frameOffsets = frameOffsets_new;
                frameSizes = frameSizes_new;
                mainDataBegins = mainDataBegins_new;
                capacity = capacity_new;
            }
            // Moves past the rest of the frame, since its first 12 bytes are already read, and
            // restarts the window at the next frame.
            fis.skip(frameLength - 12);
            bytesConsumed += frameLength;
            bytesRead = 0;
        }
        fis.close();

        // With no frames found, the average bitrate is 0 instead of a division by zero.
        if (frameCount > 0) {
            averageBitrate = bitrateSum / frameCount;
        } else {
            averageBitrate = 0;
        }
    }

    /**
     * Creates the output file and its parent directories before the range is checked, so an empty
     * range still leaves an empty file.
     */
    public void exportSegment(File outFile,
                              int startFrame, int numFrames)
            throws IOException {
        if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }
        outFile.createNewFile();
        // Clamps startFrame to 0..frameCount and numFrames to 0..frameCount - startFrame; for
        // example, with 100 frames, startFrame 90 and numFrames 50 gives 10 frames.
        if (startFrame < 0) {
            startFrame = 0;
        }
        if (startFrame > frameCount) {
            startFrame = frameCount;
        }
        if (numFrames > frameCount - startFrame) {
            numFrames = frameCount - startFrame;
        }
        if (numFrames < 0) {
            numFrames = 0;
        }
        FileInputStream fis = new FileInputStream(file);
        FileOutputStream fos = null;
        try {
        fos = new FileOutputStream(outFile);
        int frame;
        int streamPosition = 0;
        int maxFrameSize = 0;
        for (frame = 0; frame < numFrames; frame++) {
            if (frameSizes[startFrame + frame] > maxFrameSize) {
                maxFrameSize = frameSizes[startFrame + frame];
            }
        }

        // One buffer sized to the largest frame in the range serves every read.
        byte[] buffer = new byte[maxFrameSize];
        for (frame = 0; frame < numFrames; frame++) {
            // Gaps between recorded frames, the bytes passed over during resync, are skipped, so
            // only frame bytes are written.
            int skipAmount = frameOffsets[startFrame + frame] - streamPosition;
            int frameSize = frameSizes[startFrame + frame];
            if (skipAmount > 0) {
                fis.skip(skipAmount);
                streamPosition += skipAmount;
            }
            int bytesCopied = 0;
            while (bytesCopied < frameSize) {
                int count = fis.read(buffer, bytesCopied, frameSize - bytesCopied);
                if (count < 0) {
                    break;
                }
                bytesCopied += count;
            }
            // A frame cut short by end of stream is still written, and the copy then stops.
            fos.write(buffer, 0, bytesCopied);
            streamPosition += bytesCopied;
            if (bytesCopied < frameSize) {
                break;
            }
        }
        } finally {
            try {
                fis.close();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }

    /**
     * For example, 2500 ms to 32500 ms at 44100 Hz gives frames 96 and 1244, so 1148 frames are
     * copied.
     */
    public void exportTimeRange(
            File outFile, int startTimeMs, int endTimeMs)
            throws IOException {
        float startTime = (float) startTimeMs / 1000;
        float endTime = (float) endTimeMs / 1000;
        int startFrame = secondsToFrame(startTime);
        int endFrame = secondsToFrame(endTime);
        int numFrames = endFrame - startFrame;
        exportSegment(outFile, startFrame, numFrames);
    }

    /**
     * Rounds to the nearest frame: 10 s at 44100 Hz is 10 * 44100 / 1152 = 382.8, which gives 383.
     */
    public int secondsToFrame(double seconds) {
        return (int) (1.0 * seconds * getSampleRate() / getSamplesPerFrame() + 0.5);
    }
}
