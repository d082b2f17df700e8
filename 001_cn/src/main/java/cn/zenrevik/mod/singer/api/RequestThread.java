/*
 * Runs one HTTP GET on its own thread and passes the response to a ResponseHandler, unless cancel
 * was called first.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;

public class RequestThread extends Thread {
	ResponseHandler handler = null;
	String url = null;
	volatile boolean cancelled = false;
	boolean started = false;
	public RequestThread(ResponseHandler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	public void cancel() {
		cancelled = true;
	}	
	
	@Override
	public void run() {
		super.run();
		
		synchronized (this) {
			started = true;
		}
		if (cancelled) {
			return;
		}
		HttpResponse response = new HttpRequest().get(url);
		// cancel does not stop a request already in progress; it only suppresses delivery of that
		// request's result.
		if (!cancelled) {
			handler.onResponse(response);
		}
	}

	public synchronized boolean isStarted() {
		return started;
	}
}
