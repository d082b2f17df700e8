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

	/** 周心礼物排行，同showEmpty */
	default void loadZxGiftList(String singerId) {
		showEmpty(singerId);
	}

	default void requestZxGiftList(String singerId) {
		showEmpty(singerId);
	}

	/** 充值（支付配置）列表，同onStop */
	default void requestRechargeList() {
		onStop();
	}

	/** 用户的粉丝列表，同showMessageCode */
	default void loadFans(String uid, int page) {
		showMessageCode(uid, page);
	}

	/** 用户关注的列表，同showErrorCode */
	default void loadFollows(String uid, int page) {
		showErrorCode(uid, page);
	}

	/** 搜索主播，同showListCode */
	default void searchSinger(String key, int page) throws UnsupportedEncodingException {
		showListCode(key, page);
	}
}
