package cn.zenrevik.mod.singer.api;

import cn.zenrevik.core.module.ModuleLifecycle;

import java.io.UnsupportedEncodingException;

public interface FollowView extends ModuleLifecycle {
	void showMessage(String msg);

	void showError(String msg);

	/**
	 * 隐藏view
	 */
	void hideLoading();

	/**
	 * The *Code variants take an extra int code with the same text.
	 */
	void showList(String jsdata);

	void clearList();

	/**
	 * 展示空view
	 * @param msg
	 */
	void showEmpty(String msg);

	/**
	 * 展示view
	 */
	void showLoading();

	void onStart();
	
	void onStop();

	void showMessageCode(String msg, int code);

	void showErrorCode(String msg, int code);

	/**
	 * Unlike showList, this may throw UnsupportedEncodingException, so callers must handle it.
	 */
	void showListCode(String jsdata, int code) throws UnsupportedEncodingException;
}
