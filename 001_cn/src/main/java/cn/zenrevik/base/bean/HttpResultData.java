package cn.zenrevik.base.bean;

/**
 * Outcome of a request handed to listeners: code (1 success; negative values are local errors
 * such as -1101 no network and -1102 a failed request), the server's message and the data.
 */
public class HttpResultData<T> {

	public int code;
	public String msg;
	public T data;
}
