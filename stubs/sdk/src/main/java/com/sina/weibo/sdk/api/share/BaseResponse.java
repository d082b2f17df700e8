/* Stand-in for the Weibo SDK: Weibo's answer to a share request (see README). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** One of WBConstants.ErrorCode. */
    public int errCode;
    public String errMsg;
    public String transaction;
}
