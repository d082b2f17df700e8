/*
 * Base for the parsers that SongQueryTask and SongActionTask hand each HTTP reply to.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.http.HttpResponse;

public abstract class ResponseHandler {
	public abstract void handleResponse(HttpResponse response);
	protected abstract void release();
}
