/* Stand-in for the Weibo SDK: a Weibo message of text, image and media parts (see README). */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
