/* Stand-in for the Weibo SDK: a web page in a Weibo message (see README). */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
