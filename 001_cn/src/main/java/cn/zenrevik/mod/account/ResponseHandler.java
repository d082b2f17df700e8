/*
 * Base type: each subclass turns an HttpResponse into notifier callbacks.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

public abstract class ResponseHandler {
    public abstract void onResponse(HttpResponse httpResponse);

    protected abstract void release();
}
