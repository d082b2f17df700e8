/*
 * Runs one HTTP GET with a Referer header on whichever thread executes it. It then hands the
 * response, which may be null or failed, to the ResponseParser unless cancel was called first.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.UrlManager;

public class HttpTask implements Runnable {
	private String url = null;
	private boolean canceled = false;
	private ResponseParser callback = null;

	public HttpTask(String url, ResponseParser callback) {
		super();
		this.url = url;
		this.callback = callback;
	}


	@Override
	public void run() {
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setHeader("Referer", UrlManager.JX_URL);
		HttpResponse response = httpRequest.get(url);
		// Cancel only suppresses delivery to the parser; the request above has already run to
		// completion.
		if(!canceled && callback != null) {
			callback.parse(response);
		}
		
	}
	
	public void cancel() {
		this.canceled = true;
	}

}
