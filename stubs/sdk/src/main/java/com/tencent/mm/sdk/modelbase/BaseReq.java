/* Stand-in for the WeChat SDK: base of every request the app hands to WeChat (see README). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** Command type: 1 sign-in, 2 message, 5 payment. */
    public abstract int getType();
}
