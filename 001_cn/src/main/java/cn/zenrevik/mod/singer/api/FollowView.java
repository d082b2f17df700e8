package cn.zenrevik.mod.singer.api;

import cn.zenrevik.core.module.ModuleLifecycle;

import java.io.UnsupportedEncodingException;

public interface FollowView extends ModuleLifecycle {
	void addWatchedSinger(String rid);

	void loadRoomSingerInfo(String rid);

	/**
	 * 粉丝列表
	 */
	void loadFansList();

	/**
	 * 礼物列表
	 */
	void loadGiftList(String key);

	void loadRoomAdminList();

	/**
	 * 周心礼物排行
	 * @param singerId
	 */
	void loadZxGiftList(String singerId);

	/**
	 * 关注的主播列表
	 */
	void loadWatchedSingers();

	void loadMyFans();
	
	void onStop();

	/** 用户的粉丝列表 */
	void loadFans(String uid, int page);

	/** 用户关注的列表 */
	void loadFollows(String uid, int page);

	/**
	 * 搜索主播. This may throw UnsupportedEncodingException, so callers must handle it.
	 */
	void searchSinger(String key, int page) throws UnsupportedEncodingException;

	/** 充值（支付配置）列表，同onStop */
	default void requestRechargeList() {
		onStop();
	}
}
