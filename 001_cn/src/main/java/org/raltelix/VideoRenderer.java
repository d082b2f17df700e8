package org.raltelix;

/**
 * A sink for camera frames that shows them on screen.
 */
public class VideoRenderer {

    public interface Callbacks {
        /**
         * Size of the encoded output; the preview is cropped to its aspect ratio so the anchor
         * sees what the audience sees.
         */
        void renderInit(int outputWidth, int outputHeight);

        /**
         * Mirrors the preview horizontally (front camera).
         */
        void setMirror(boolean mirror);

        /**
         * One NV21 frame of width x height, to be turned rotation degrees clockwise for showing.
         * The data is copied, so the caller may reuse the array.
         */
        void renderFrame(byte[] nv21, int width, int height, int rotation);
    }
}
