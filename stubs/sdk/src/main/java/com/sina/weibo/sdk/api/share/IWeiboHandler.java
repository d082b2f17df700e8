/* Stand-in for the Weibo SDK: receiver of Weibo's answers (see README). */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
