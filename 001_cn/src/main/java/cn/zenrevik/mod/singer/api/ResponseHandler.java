/*
 * Callback for a finished GET; every subclass shown here leaves reset empty.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.http.HttpResponse;

public abstract class ResponseHandler {

    protected abstract void reset();
    public abstract void onResponse(HttpResponse response);
}
