package org.raltelix;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import cn.zenrevik.base.log.Logger;

/**
 * Looks up the device's hardware H.264 (video/avc) encoder, for the hardware support report.
 */
public class AvcEncoder {
    private static final String TAG = "AvcEncoder";
    public static final String MIME_AVC = "video/avc";

    /**
     * @return true if some encoder on the device takes video/avc
     */
    public static boolean SupportAvcCodec() {
        return findAvcEncoder() != null;
    }

    /**
     * @return the colour format to feed the AVC encoder: YUV420 semi-planar (21) when offered,
     * else planar (19), else the encoder's first format; 0 when there is no AVC encoder
     */
    public static int chooseVideoEncoder() {
        MediaCodecInfo info = findAvcEncoder();
        if (info == null) {
            return 0;
        }
        int[] formats;
        try {
            formats = info.getCapabilitiesForType(MIME_AVC).colorFormats;
        } catch (RuntimeException e) {
            Logger.error(TAG, "capabilities of " + info.getName() + " failed: " + e);
            return 0;
        }
        if (formats == null || formats.length == 0) {
            return 0;
        }
        int chosen = 0;
        for (int format : formats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                return format;
            }
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar && chosen == 0) {
                chosen = format;
            }
        }
        return chosen != 0 ? chosen : formats[0];
    }

    private static MediaCodecInfo findAvcEncoder() {
        try {
            int count = MediaCodecList.getCodecCount();
            for (int i = 0; i < count; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MIME_AVC.equalsIgnoreCase(type)) {
                        return info;
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "codec list failed: " + e);
        }
        return null;
    }
}
