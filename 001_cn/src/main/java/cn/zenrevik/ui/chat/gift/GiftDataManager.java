/*
 * Keeps the audio room's gift list in memory and loads it from a local cache or the network. init
 * creates the preload cache and registers two observers. A successful login calls
 * loadGifts(false). The room observer takes gift-list results: on success it stores the array and
 * preloads it, and on failure it retries. Lookups by id scan the stored array, so they return null
 * until a successful result has arrived. init must run before results arrive or addToQueue is
 * called, because both use the cache it creates; release detaches both observers.
 */
package cn.zenrevik.ui.chat.gift;

import android.text.TextUtils;

import cn.zenrevik.core.manager.GiftStore;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.mod.live3.GiftListCallback;
import cn.zenrevik.mod.live3.HttpTask;
import cn.zenrevik.mod.room.RoomResult;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftDataManager implements ModuleLifecycle, GiftStore {
	private static final String TAG = "audio_gift-data-mgr";
	/**
	 * Null until the first successful result; each success replaces the whole array rather than
	 * merging into it.
	 */
	private Gift[] gifts;
	private ArrayList<String> giftNames;
	private GiftCache queue;
	private LoginHandler loginHandler = new LoginHandler();
	/**
	 * Counts consecutive failed loads; a success resets it to zero.
	 */
	private int retryCount = 0;
	private final ArrayList<String> preciousGiftIds = new ArrayList<String>();

	public Gift[] getGifts() {
		return gifts;
	}
	
	public ArrayList<String> getGiftNames() {
		return giftNames;
	}

	/**
	 * Linear scan that returns the first gift whose id equals the argument, skipping null slots.
	 * For example, with {null, gift "7"}, a lookup of "7" passes the null and returns that gift.
	 * Returns null for an empty id, before any list is stored, or when nothing matches.
	 */
	public synchronized Gift findGiftById(String id) {
		if (gifts == null || StringUtils.isNotEmpty(id) == false) {
			return null;
		}
		for (Gift g : gifts) {
			if (g == null)
				continue;
			if (id.equals(g.getId())) {
				return g;
			}
		}
		return null;
	}
	

	private LiveRoomAdapter giftListObserver = new LiveRoomAdapter() {
		@Override
		public void onRoomGiftMap(RoomResult.LoadResult result,
				HashMap<Integer, ArrayList<GifInfo>> map, Gift[] gifts,
				ArrayList<String> giftNames, boolean change, boolean more) {
			// Only results with change false and more true are handled; every other combination is
			// ignored.
			if (!change && more) {
				if (result == RoomResult.LoadResult.FAILED) {
					// retry a few times while the network is available
					if (retryCount < 3 && NetworkStateUtil.isAvailable()) {
						// Three failures in a row raise the count to 3, after which further
						// failures stop retrying until a success resets it.
						retryCount++;
						loadGifts(false);
					}
				} else if (result == RoomResult.LoadResult.SUCCESS) {
					retryCount = 0;
					GiftDataManager.this.gifts = gifts;
					queue.preloadGifts(GiftDataManager.this.gifts);
				}
			}
		}
	};

	@Override
	public void init() {
		long start = System.currentTimeMillis();
		// addToQueue and the success path use this cache, so they throw NullPointerException if
		// called before init.
		queue = new GiftCache(true);
		giftNames = new ArrayList<String>();
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO, loginHandler);
		ObserverManager.attach(ObserverType.OBSERVER_ROOM, giftListObserver);
		Logger.debug(TAG,
				String.format("init elapse: %d", System.currentTimeMillis() - start));
	}

	@Override
	public void release() {
		ObserverManager.detach(ObserverType.OBSERVER_USERINFO, loginHandler);
		ObserverManager.detach(ObserverType.OBSERVER_ROOM, giftListObserver);
	}

	public void loadGifts(boolean reload) {
		// A reload always goes to the network and ignores the cache.
		if (reload) {
			ThreadUtils.runAsync(new HttpTask(UrlManager.getFmGiftListUrl(), new GiftListCallback(false, true)));
			return;
		} else {
			String json = CacheManager.getInstance().read("GIFT_LIST_CACHE", "show_all_gift_audio");
			// use the cached list while it is present and not expired
			if (!TextUtils.isEmpty(json) && !CacheManager.getInstance().isExpired("GIFT_LIST_CACHE", "show_all_gift_audio")) {
				GiftListCallback callback = new GiftListCallback(false, true);
				// A parsed count of zero or less treats the cache as unusable and falls back to
				// the network.
				int num = callback.parseAudioGiftList(json);
				if (num <= 0) {
					ThreadUtils.runAsync(new HttpTask(UrlManager.getFmGiftListUrl(), new GiftListCallback(false, true)));
					return;
				}
				return;
			}
			// Reached when the cache is empty or expired.
			ThreadUtils.runAsync(new HttpTask(UrlManager.getFmGiftListUrl(), new GiftListCallback(false, true)));
			return;
		}
	}

	public void addToQueue(Gift g) {
		queue.preloadGift(g);
	}

	private class LoginHandler extends EmptyUserListener {
		@Override
		public void onLogin(boolean isSuccess, LoginInfo login) {
			Logger.debug(TAG,"onLogin");
			// Only a successful login triggers a load, and that load may be served from the cache.
			if (isSuccess)
				loadGifts(false);
		}
	}

	@Override
	public Gift getGift(String giftId) {
		// getGift and findGift both use the same synchronized lookup, so they always agree.
		return findGiftById(giftId);
	}

	@Override
	public Gift findGift(String giftId) {
		return findGiftById(giftId);
	}

	@Override
	public ArrayList<String> getPreciousGiftIds() {
		return preciousGiftIds;
	}

	@Override
	public Gift[] getGiftList() {
		return getGifts();
	}
}
