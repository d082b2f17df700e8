package cn.zenrevik.mod.account;

/**
 * 参数顺序为 (url, handler) 的 NetTask
 */
public class ThirdPartyLoginTask extends NetTask {

	public ThirdPartyLoginTask(String url, ResponseHandler handler) {
		super(handler, url);
	}
}
