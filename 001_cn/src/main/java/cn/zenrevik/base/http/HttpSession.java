/*
 * Runs each execute as a GET on a new daemon thread, all through one shared HttpRequest, so
 * headers set here and cancel() apply to that request for every execute of this session. Callbacks
 * run on the worker thread in this order: onProgress, onSuccess, onFinish on a 2xx status;
 * onFailure, onFinish otherwise.
 */
package cn.zenrevik.base.http;

import android.text.TextUtils;

/**
 * 在后台线程执行一次 GET，结果交给 HttpListener（回调在该后台线程上）
 */
public class HttpSession {

    private final HttpRequest request = new HttpRequest();

    public HttpSession() {
    }

    public void setHeader(String name, String value) {
        request.setHeader(name, value);
    }

    public void cancel() {
        request.cancel();
    }

    /**
     * 地址为空时返回 false，不回调
     */
    public boolean execute(final String url, final HttpListener listener) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = request.get(url);
                HttpResult result = new HttpResult(response);
                // With no listener the request still runs and its result is dropped.
                if (listener == null) {
                    return;
                }
                if (result.isSuccess()) {
                    // Progress is reported once, with the body length passed as both sizes; a
                    // missing body counts as 0.
                    int size = result.body == null ? 0 : result.body.length;
                    listener.onProgress(HttpSession.this, size, size, result.body, 0);
                    listener.onSuccess(HttpSession.this, result);
                } else {
                    listener.onFailure(HttpSession.this, result.code, result);
                }
                listener.onFinish(HttpSession.this, result);
            }
        }, "HttpSession");
        // As a daemon, the thread does not keep the process alive while the request is still
        // pending.
        thread.setDaemon(true);
        thread.start();
        return true;
    }
}
