/*
 * Runs one song-operation request with the shared Referer header and passes the reply, possibly
 * null, to its handler.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.UrlManager;

public class SongActionTask implements Runnable {
	private boolean cancelled = false;
	private String url = null;
	private ResponseHandler handler = null;

	public SongActionTask(String url, ResponseHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		HttpRequest req = new HttpRequest();
		req.addHeader("Referer", UrlManager.JX_URL);
		HttpResponse response = req.execute(url);
		// cancel() only suppresses delivery; by this point the request itself has already
		// finished.
		if (!cancelled) {
			handler.handleResponse(response);
		}
	}

	public void cancel() {
		cancelled = true;
	}
}
