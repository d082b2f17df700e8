/* Stand-in for the WeChat SDK: a shared message and its media object (see README). */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
        /** 1 text, 2 image, 3 music, 4 video, 5 web page. */
        int type();

        /** Whether the object holds what WeChat needs to send it. */
        boolean checkArgs();
    }
}
