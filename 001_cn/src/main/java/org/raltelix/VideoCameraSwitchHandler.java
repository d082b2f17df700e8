package org.raltelix;

import cn.zenrevik.base.log.Logger;

/**
 * Told by VideoCapturerAndroid how a camera switch went; on success the preview is mirrored for
 * the front camera only.
 */
public class VideoCameraSwitchHandler {
    private static final String TAG = "VideoCameraSwitchHandler";
    private final VideoRenderer.Callbacks render;

    public VideoCameraSwitchHandler(VideoRenderer.Callbacks render) {
        this.render = render;
    }

    public void onCameraSwitchDone(boolean isFrontCamera) {
        Logger.info(TAG, "onCameraSwitchDone front=" + isFrontCamera);
        if (render != null) {
            render.setMirror(isFrontCamera);
        }
    }

    public void onCameraSwitchError(String error) {
        Logger.error(TAG, "onCameraSwitchError " + error);
    }
}
