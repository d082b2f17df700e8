/* Stand-in for the Weibo SDK: answer codes (see README). */
package com.sina.weibo.sdk.constant;

public final class WBConstants {
    private WBConstants() {
    }

    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
