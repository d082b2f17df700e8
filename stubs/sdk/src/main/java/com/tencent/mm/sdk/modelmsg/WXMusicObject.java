/* Stand-in for the WeChat SDK: music media object (see README). */
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicLowBandUrl;

    @Override
    public int type() {
        return 3;
    }

    @Override
    public boolean checkArgs() {
        return (musicUrl != null && musicUrl.length() > 0)
                || (musicLowBandUrl != null && musicLowBandUrl.length() > 0);
    }
}
