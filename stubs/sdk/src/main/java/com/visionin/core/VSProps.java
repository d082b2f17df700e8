/* Stand-in for the Visionin beauty SDK: face stickers. Only the chosen sticker is kept; nothing is
 * drawn (see README). */
package com.visionin.core;

public final class VSProps {
    private static String stickerPath;
    private static boolean backCamera;

    private VSProps() {
    }

    public static synchronized void startStProps(String path, boolean useBackCamera) {
        stickerPath = path;
        backCamera = useBackCamera;
    }

    public static synchronized void stopStProps() {
        stickerPath = null;
    }

    public static synchronized void destroyProps() {
        stickerPath = null;
    }
}
