/*
 * Runs one GET request on its own thread, with the Referer header set to UrlManager.JX_URL, and
 * passes the response to the given ResponseHandler unless cancel() was called first.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.UrlManager;

public class HttpRequestThread2 extends Thread {
	private String url = null;
	private boolean cancelled = false;
	private ResponseHandler callback = null;

	public HttpRequestThread2(String url, ResponseHandler callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpRequest http = new HttpRequest();
		http.setHeader("Referer", UrlManager.JX_URL);
		HttpResponse response = http.get(url);
		// The flag is read only after get() returns, so cancel() drops the callback but does not
		// stop the request; callback must be non-null, since nothing checks it.
		if (!cancelled)
			callback.onResponse(response);
	}

	public void cancel() {
		cancelled = true;
	}

}
