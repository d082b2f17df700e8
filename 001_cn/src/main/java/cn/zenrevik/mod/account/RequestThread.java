package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;

public class RequestThread extends Thread{
	boolean cancelled = false;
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
		synchronized (this) {
			finished = true;
		}
		HttpResponse response = new HttpRequest().get(url);
		
		handler.onResponse(response);
	}
	
	public synchronized boolean isFinished(){
		return finished;
	}
}
