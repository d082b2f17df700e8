/*
 * Runs one request to the given URL with a Referer header from UrlManager.JX_URL. It hands the
 * response, which may be null or failed, to the ResponseHandler unless cancel() was called first.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.UrlManager;

/**
 * <p>Description: 账号有关请求Url线程封装</p> 
 */
public class UrlRequestTask implements Runnable {

	private String url = null;
	
	private ResponseHandler callback = null;
	
	private boolean cancelled = false;
	
	public UrlRequestTask(String url, ResponseHandler callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpRequest request = new HttpRequest();
		request.setHeader("Referer", UrlManager.JX_URL);
		HttpResponse response = request.execute(url);
		if (!cancelled) {
			callback.onResponse(response);
		}
	}
	
	/**
	 * Cancelling does not stop the request; it only suppresses the callback once execute returns.
	 */
	public void cancel() {
		cancelled = true;
	}
}
