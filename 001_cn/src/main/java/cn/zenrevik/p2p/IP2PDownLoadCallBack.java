package cn.zenrevik.p2p;

/**
 * JNIP2P.downLoad 的回调（由 native 层调用），id 为下载任务 id
 */
public interface IP2PDownLoadCallBack {

	/**
	 * 开始下载，totalSize 为文件总长度
	 */
	void OnStart(long id, int totalSize);

	void OnProgress(long id, int totalSize, int currentSize);

	/**
	 * 下载完成，errorCode 为 0 表示成功
	 */
	void OnComplete(long id, int errorCode, String errorMessage);

	void OnFailed(long id, String errorMessage);
}
