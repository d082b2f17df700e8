/* Stand-in for the Weibo SDK: base of a request handed to Weibo (see README). */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
