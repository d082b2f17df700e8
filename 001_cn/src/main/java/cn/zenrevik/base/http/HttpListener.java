/*
 * Calls arrive on the request thread, so an implementation that touches views must pass that work
 * to the main thread itself.
 */
package cn.zenrevik.base.http;

/**
 * HttpSession 的回调，在请求线程上调用。成功或失败之后总会调用 onFinish
 */
public interface HttpListener {

    void onSuccess(HttpSession request, HttpResult response);

    void onProgress(HttpSession request, int bytesWritten, int totalSize, byte[] buffer, int offset);

    void onFailure(HttpSession request, int error_code, HttpResult response);

    void onFinish(HttpSession request, HttpResult response);
}
