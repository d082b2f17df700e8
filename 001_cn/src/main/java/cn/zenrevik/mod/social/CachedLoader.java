/*
 * Base for loaders that fetch a URL with retries and report through a Listener that cancel
 * detaches.
 */
package cn.zenrevik.mod.social;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;

public class CachedLoader {
	protected Listener listener;

	/**
	 * Makes up to retryTimes GET attempts and returns the last response. Every attempt except the
	 * last turns off failure reporting, so with 3 the first two fail silently. A value of zero or
	 * less returns null without sending a request.
	 */
	protected HttpResponse loadWithRetry(String url, int retryTimes) {
		HttpResponse response = null;

		while (retryTimes > 0) {
			HttpRequest r = new HttpRequest();
			if (retryTimes != 1)
				r.setReportFailure(false);
			response = r.get(url);
			if (response != null && response.isOk())
				break;
			if (cancelled)
				break;
			retryTimes--;
		}

		return response;
	}

	volatile boolean cancelled = false;

	public interface Listener {
		void onLoaded(boolean success, boolean fromNetwork);

		void onFinished(boolean wifiOnly);
	}

	public void setListener(Listener cb) {
		this.listener = cb;
	}

	public void cancel() {
		cancelled = true;
		listener = null;
	}
}
