/*
 * Every method has an empty default body, so an implementation compiles with none of them
 * overridden. HttpRequest calls them in groups: onStatus, onStart and onDownloadStart together
 * once the headers arrive; the three progress forms for each chunk; then either the three
 * completion forms or the four failure forms, never both.
 */
package cn.zenrevik.base.http;

/**
 * HttpRequest.asyncGet / download 的回调，均在主线程调用。
 * 同一事件在各处有不同写法（onStart / onStatus / onDownloadStart、onFinish / onSuccess 等），HttpRequest 对每种写法都调用一次，
 * 实现方只需覆盖自己使用的那一种。
 */
public interface DownloadListener {

    /**
     * 收到响应头。size 为返回体长度，未知时为 -1
     */
    default void onStart(HttpRequest request, int size, HttpResponse response) {
    }

    /**
     * Same arguments as onStart; called right after it.
     */
    default void onDownloadStart(HttpRequest request, int size, HttpResponse response) {
    }

    /**
     * 收到响应头。statusCode 为 HTTP 状态码
     */
    default void onStatus(HttpRequest request, int statusCode, HttpResponse response) {
    }

    /**
     * 收到一段数据。total 为总长度（未知时为 -1），current 为已收到的长度，buffer 中前 len 个字节为本段数据
     */
    default void onProgress(HttpRequest request, int total, int current, byte[] buffer, int len) {
    }

    /**
     * Called after onProgress with the same copied chunk; onData follows.
     */
    default void onDownloadProgress(HttpRequest request, int total, int current, byte[] buffer, int len) {
    }

    default void onData(HttpRequest request, int total, int current, byte[] buffer, int len) {
    }

    /**
     * 请求完成（HTTP 状态码可能不是 2xx，由 response.isOk() 判断）
     */
    default void onFinish(HttpRequest request, HttpResponse response) {
    }

    default void onDownloadFinish(HttpRequest request, HttpResponse response) {
    }

    /**
     * Called after onFinish and onDownloadFinish for the same response, and only when
     * response.isOk() is true.
     */
    default void onSuccess(HttpRequest request, HttpResponse response) {
    }

    /**
     * 连接失败、读写出错或被取消
     */
    default void onFailed(HttpRequest request, HttpResponse response) {
    }

    default void onFail(HttpRequest request, HttpResponse response) {
    }

    default void onDownloadFail(HttpRequest request, HttpResponse response) {
    }

    default void onDownloadFailed(HttpRequest request, HttpResponse response) {
    }
}
