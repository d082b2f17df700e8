/* Stand-in for the Weibo SDK: a failed Weibo call (see README). */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
