package cn.zenrevik.mod.chat;

import cn.zenrevik.base.http.HttpResponse;

/**
 * 聊天室相关 HTTP 请求的结果处理：handle 先交给 onResponse，之后总会调用 onComplete
 */
public abstract class ResponseCallback {

	/**
	 * response 可能为 null 或不成功
	 */
	public abstract void onResponse(HttpResponse response);

	/**
	 * 处理结束（无论成功与否）
	 */
	protected abstract void onComplete();

	public final void handle(HttpResponse response) {
		try {
			onResponse(response);
		} finally {
			onComplete();
		}
	}
}
