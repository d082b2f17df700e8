/* Stand-in for the Weibo SDK: receives the answer of a Weibo open-API call (see README). */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
