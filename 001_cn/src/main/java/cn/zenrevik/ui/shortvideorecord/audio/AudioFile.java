/*
 * Defines an audio file split into frames: a subclass indexes the frames in setFile and then
 * exports frame or millisecond ranges to a new file. The static create checks the path, attaches
 * the progress listener before setFile so the parse can report progress, and returns an
 * Mp3AudioFile.
 */
package cn.zenrevik.ui.shortvideorecord.audio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class AudioFile {

    public interface Creator {
        AudioFile create();
    }

    /**
     * Mp3AudioFile.setFile passes the fraction of bytes scanned so far and stops scanning early
     * when this returns false.
     */
    public interface ProgressListener {
        boolean onProgress(double fractionComplete);
    }

    /**
     * Throws FileNotFoundException if the path is missing, and returns null if the name has no
     * dot-separated extension. Any other name gets an Mp3AudioFile, whatever its extension.
     */
    public static AudioFile create(
            String fileName, ProgressListener progressListener, int frameRate)
            throws FileNotFoundException, IOException {

        AudioFile ret = null;
        File inputFile = new File(fileName);
        if (!inputFile.exists()) {
            throw new FileNotFoundException(fileName);
        }
        String[] components = inputFile.getName().toLowerCase().split("\\.");
        if (components.length < 2) {
            return null;
        }

        AudioFile.Creator audioFileCreator = Mp3AudioFile.creator(frameRate);
        if (audioFileCreator != null) {
            ret = audioFileCreator.create();
            ret.setProgressListener(progressListener);
            ret.setFile(inputFile);
        }
        return ret;
    }

    /**
     * Only stores the file here; subclasses override this to parse it.
     */
    public void setFile(File inputFile)
            throws FileNotFoundException, IOException {
        file = inputFile;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public abstract int getFrameCount();

    public abstract double getDuration();

    public abstract int getFrameOffset(int frame);

    public abstract void exportTimeRange(
            File outFile, int startTimeMs, int endTimeMs)
            throws IOException;

    public abstract void exportSegment(File outFile,
                                       int startFrame, int numFrames)
            throws IOException;

    public abstract int getFrameRate();

    public abstract int[] getFrameOffsets();

    public abstract int getSamplesPerFrame();

    public abstract int[] getFrameSizes();

    public abstract int[] getMainDataBegins();

    public abstract int getFileLength();

    public abstract int getAverageBitrate();

    public abstract int getSampleRate();

    public abstract int getChannels();

    public abstract String getFormatName();

    protected AudioFile() {
    }

    protected ProgressListener progressListener = null;
    protected File file = null;
}
