/*
 * Runs one GET request on its own thread and passes the response to a ResponseHandler unless
 * cancel() was called. Cancellation is checked before the request and again before the handler
 * runs, so a cancel that arrives during the request drops its result.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;

public class RequestThread extends Thread{
	volatile boolean cancelled = false;
	ResponseHandler handler = null;
	String url = null;
	boolean finished = false;
	public RequestThread(ResponseHandler handler, String url) {
		this.handler = handler;
		this.url = url;
	}
	
	public void cancel(){
		cancelled = true;
	}
	
	@Override
	public void run(){
		super.run();
		if (!cancelled) {
			HttpResponse response = new HttpRequest().get(url);
			
			if (!cancelled) {
				handler.onResponse(response);
			}
		}
		// finished is written and read under this object's lock, which makes it visible to threads
		// that call isFinished.
		synchronized (this) {
			finished = true;
		}
	}
	
	public synchronized boolean isFinished(){
		return finished;
	}
}
