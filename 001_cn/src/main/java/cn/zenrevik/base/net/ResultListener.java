/*
 * Callbacks for a request's outcome: the parsed result, or a failure message with an optional
 * cause.
 */
package cn.zenrevik.base.net;

/**
 * 网络请求返回结果监听器接口
 */

public interface ResultListener<T extends BaseResult> {
	/**
	 * 请求并解析成功后回调
	 */
	public void onSuccess(T result);


	public void onFailure(String message, Throwable e);
}
