/*
 * run performs the request on whatever thread executes it, and cancel may be called from another
 * thread. The two volatile fields carry state between them.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.UrlManager;

/**
 * 账号请求任务：在执行线程上发出一次带 Referer 的 GET，把结果交给 handler。
 * cancel() 之后不再回调，也会中止仍在进行的连接。
 */
public class NetTask implements Runnable {

	private final ResponseHandler handler;
	private final String url;
	private volatile boolean cancelled = false;
	private volatile HttpRequest request = null;

	public NetTask(ResponseHandler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		HttpRequest req = new HttpRequest();
		req.setHeader("Referer", UrlManager.JX_URL);
		// The request is published before the blocking get so that a concurrent cancel can abort
		// it.
		request = req;
		HttpResponse response = req.get(url);
		request = null;
		// Checked again after get returns, since cancel may have arrived while the request was
		// blocking.
		if (!cancelled && handler != null) {
			handler.onResponse(response);
		}
	}

	public void cancel() {
		cancelled = true;
		HttpRequest req = request;
		if (req != null) {
			req.cancel();
		}
		// The handler is released on cancel even if run never started.
		if (handler != null) {
			handler.release();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public String getUrl() {
		return url;
	}
}
