/* Stand-in for the WeChat SDK: video media object (see README). */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
    public String videoLowBandUrl;

    @Override
    public int type() {
        return 4;
    }

    @Override
    public boolean checkArgs() {
        return (videoUrl != null && videoUrl.length() > 0)
                || (videoLowBandUrl != null && videoLowBandUrl.length() > 0);
    }
}
