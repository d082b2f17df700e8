/* Stand-in for the WeChat SDK: text media object (see README). */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public int type() {
        return 1;
    }

    @Override
    public boolean checkArgs() {
        return text != null && text.length() > 0;
    }
}
