/*
 * Runnable that issues one HTTP request to the given URL with the shared Referer header and
 * ignores the response.
 */
package cn.zenrevik.mod.init;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;

public class LogSender implements Runnable {
	private String url = null;
	
	public LogSender(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		HttpRequest req = new HttpRequest();
		req.addHeader("Referer", UrlManager.JX_URL);
		req.execute(url);
	}
}
