/*
 * Runs one GET request with a fixed Referer header on its own thread, then hands the response to
 * the callback.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.UrlManager;

public class HttpRequestThread extends Thread {

	private boolean        cancelled = false;
	private String         url       = null;
	private ResponseHandler callback  = null;
	public HttpRequestThread(String url, ResponseHandler callback){
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpRequest request = new HttpRequest();
		request.setHeader("Referer", UrlManager.JX_URL);
		HttpResponse response = request.get(url);
		if(cancelled){
			return;
		}
		callback.onResponse(response);
	}

	/**
	 * Only suppresses the callback once the request returns; the request itself still runs to
	 * completion.
	 */
	public void cancel(){
		cancelled = true;
	}
}
