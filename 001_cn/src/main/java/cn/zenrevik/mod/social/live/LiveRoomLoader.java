/*
 * Loads the singer rooms of one category on a worker thread, taking the text from a cache or the
 * network. The outcome goes to the inherited listener through ObserverManager.post. The posted
 * callback runs parseRooms, which appends a Singer for each readable room to singers and, for type
 * "0", to topSingers. Each posted callback checks listener for null before using it.
 */
package cn.zenrevik.mod.social.live;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ParseUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.loader.BaseRequest;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class LiveRoomLoader extends BaseRequest {

	/**
	 * Category passed to the URL builder; the value "0" also fills topSingers.
	 */
	private String type;
	public ArrayList<Singer> singers = new ArrayList<Singer>();
	public ArrayList<Singer> topSingers = new ArrayList<Singer>();

	public LiveRoomLoader(String type) {
		super();
		this.type = type;
	}

	public void loadRooms(final boolean isCache) {
		ThreadUtils.runAsync(new ObserverManager.EventCallback() {
			@Override
			public void call() {
				// When isWifiOnlyBlocked is true, onFinished(true) is posted and neither the cache
				// nor the network is read.
				if (NetworkStateUtil.isWifiOnlyBlocked()) {
					ObserverManager.post(new ObserverManager.EventCallback() {
						@Override
						public void call() {
							if (listener != null) {
								listener.onFinished(true);
							}
						}
					});
				} else {
					String catSingerUrl = UrlManager.getCatSingerUrl(type);
					// Cache-only path: nothing is fetched. If no cached text exists, no callback
					// is posted at all. Cached but unparsable text still yields onLoaded(false,
					// false).
					if (isCache) {
						String result = CacheManager.getInstance().read("SHOW_CACHE", catSingerUrl);
						Map<String, String> maped = null;
						if (!TextUtils.isEmpty(result)) {
							try {
								maped = ParseUtils.parseMap(result);
							} catch (Throwable e) {
							}
						}
						if (result != null) {
							final Map<String, String> map2 = maped;
							ObserverManager.post(new ObserverManager.EventCallback() {
								@Override
								public void call() {
									if (listener != null) {
										boolean parseRes = parseRooms(map2);
										listener.onLoaded(parseRes, false);
									}
								}
							});
						}
					} else {
						boolean fromCache = false;
						String result = null;
						// An unexpired cache entry is used as is. Otherwise up to three GETs are
						// made, and a successful body is written back to the cache.
						if (!CacheManager.getInstance().isExpired("SHOW_CACHE", catSingerUrl)) {
							result = CacheManager.getInstance().read("SHOW_CACHE", catSingerUrl);
							fromCache = true;
						} else {
							HttpResponse loadWithRetry = loadWithRetry(catSingerUrl, 3);
							if (loadWithRetry != null && loadWithRetry.isOk()) {
								if (loadWithRetry.dataToString() != null) {
									try {
										result = loadWithRetry.dataToString();
										CacheManager.getInstance().cache("SHOW_CACHE", 60, 10, catSingerUrl, result);
									} catch (Throwable e) {
									}
								}
							}
						}

						Map<String, String> maped = null;
						if (!TextUtils.isEmpty(result)) {
							try {
								maped = ParseUtils.parseMap(result);
							} catch (Throwable e) {
							}
						}

						// The offline check comes after the fetch. With no network and no fresh
						// cache entry, the listener gets onFinished(false) instead of a failed
						// onLoaded.
						if (!NetworkStateUtil.isAvailable() && !fromCache) {
							ObserverManager.post(new ObserverManager.EventCallback() {
								@Override
								public void call() {
									if (listener != null) {
										listener.onFinished(false);
									}
								}
							});
						} else {
							// The second onLoaded argument is true on this path even when the text
							// came from the cache. A failed fetch while online gives
							// onLoaded(false, true).
							final Map<String, String> map2 = maped;
							ObserverManager.post(new ObserverManager.EventCallback() {
								@Override
								public void call() {
									if (listener != null) {
										boolean parseRes = parseRooms(map2);
										listener.onLoaded(parseRes, true);
									}
								}
							});
						}

					}
				}
			}
		});
	}

	/**
	 * Returns true once roomlist parses into a list, even if every room in it is skipped. A null
	 * map or an empty roomlist gives false.
	 */
	private boolean parseRooms(Map<String, String> maped) {
		boolean parseRes = false;
		if (maped != null) {
			String roomlist = maped.get("roomlist");
			if (!TextUtils.isEmpty(roomlist)) {
				ArrayList<String> listRoom = ParseUtils.parseList(roomlist);
				if (listRoom != null) {
					for (int i = 0; i < listRoom.size(); i++) {
						String roomDeString = listRoom.get(i);
						Map<String, String> map2 = ParseUtils.parseMap(roomDeString);

						if (maped != null) {
							Singer s = new Singer();
							try {
								// URLDecoder.decode throws on a missing name, and the outer catch
								// then skips the whole room.
								s.setName(URLDecoder.decode(map2.get("name"), "UTF-8"));
								String cu = map2.get("cursong");
								if (!TextUtils.isEmpty(cu)) {
									Map<String, String> mapCur = ParseUtils.parseMap(cu);
									String song = mapCur.get("song");
									s.setCurSong(decode(song));
								}
								// A missing or non-numeric id is ignored, so the id is left unset.
								try {
									String id = map2.get("id");
									if (!TextUtils.isEmpty(id)) {
										s.setId(Long.parseLong(id));
									}
								} catch (Exception e) {

								}
								s.setLogo(decode(map2.get("logo")));
								s.setArtPic(decode(map2.get("artpic")));
								s.setPic(decode(map2.get("pic")));
								s.setLiveMethod(map2.get("livemethod"));
								s.setLivestatus(map2.get("livestatus"));
								s.setOnlineCnt(map2.get("onlinecnt"));
								s.setOwnerid(map2.get("ownerid"));
								String rmdrank = map2.get("rmdrank");
								try {
									if (!TextUtils.isEmpty(rmdrank)) {
										s.setRankStatus(Integer.parseInt(rmdrank));
									}
								} catch (Exception e) {

								}
								singers.add(s);
								//类型为"0"时，前44个另存入topSingers
								if("0".equals(type) && i >= 0 && i < 44){
									topSingers.add(s);
								}
							} catch (Exception e) {
								continue;
							}
						}
					}
					parseRes = true;
				}
			}
		}
		return parseRes;
	}

	/**
	 * Returns the same list that parseRooms appends to, not a copy.
	 */
	@Override
	public ArrayList<Singer> getSingers() {
		return singers;
	}
}
