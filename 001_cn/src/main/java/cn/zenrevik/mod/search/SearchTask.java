/*
 * Runs one page of online keyword search. It reads a cached response keyed by page, size and
 * keyword, otherwise fetches the search URL, then parses the JSON into a SearchResult and sends it
 * to observers with onSearchResult. A null response or a parse failure sends onSearchFailed
 * instead. A fetched response that yields songs is cached for a week under the same key.
 */
package cn.zenrevik.mod.search;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.SearchSongObserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTask implements Runnable {
	private static final String TAG = "SearchTask";
	
	private static final String CACHE_NAME = "searchsong";
	
	/**
	 * Keyword as typed; it is URL-encoded only for the request, while the cache key uses it raw.
	 */
	private String keyword;
	private int pageIndex;
	private int pageSize;

	public SearchTask(String keyword, int pageIndex, int pageSize) {
		this.keyword = keyword;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
	
	private String buildSearchUrl(){
		String key;
		try {
			// If UTF-8 is reported unsupported, the keyword is sent empty.
			key = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			byte[] encodeMsg = null;
			Logger.e(TAG, "urlencode fail:" + e.toString());
			encodeMsg = "".getBytes();
			String utfkey = new String(encodeMsg);
			key = utfkey;
		}
		
		StringBuilder stringBuilder = new StringBuilder();
		// Fixed service parameters; pn and rn carry the page index and size unchanged.
		stringBuilder.append("http://search.zenrevik.cn/r.s?ft=music&encoding=utf8&result=txt&client=kwliveshow&itemset=kwliveshow&vipver=123&rformat=json");
		stringBuilder.append("&all=").append(key);
		stringBuilder.append("&pn=").append(pageIndex);
		stringBuilder.append("&rn=").append(pageSize);		
		Logger.debug("SearchResultAdapter", "pn:" + pageIndex + "  rn:" + pageSize);
		Logger.debug("SearchResultAdapter", "url: " + stringBuilder.toString());
		return stringBuilder.toString();
	}
	
	@Override
	public void run() {
		String searchCache = CacheManager.getInstance().read(CACHE_NAME, cacheKey());
		String ret;
		if(searchCache == null){
			Logger.debug(TAG, "Search Url: " + buildSearchUrl());
			ret = HttpRequest.fetchString(buildSearchUrl());
		}
		else{
			ret = searchCache;
		}
		
		if (ret != null) {
			// A page with zero songs, such as TOTAL 0, still counts as a result, not a failure.
			final SearchResult result = parseSearchResult(ret);
			if(result != null){
				ObserverManager.asyncNotify(ObserverType.OBSERVER_SEARCHSONG,
						new ObserverManager.ObserverCallback<SearchSongObserver>() {
							public void call() {
								ob.onSearchResult(result);
							}
						});
				
				// Caches only responses that yield songs, for 7 * 24 * 60 * 60 = 604800 seconds. A
				// cached response is not written back.
				if(searchCache == null && result.songs != null && result.songs.size()>0){
					CacheManager.getInstance().write(CACHE_NAME, 7 * 24 * 60 * 60, 1, cacheKey(), ret);
				}
				
				// Skips the failure notification below.
				return;
			}
		}
		ObserverManager.asyncNotify(ObserverType.OBSERVER_SEARCHSONG,
				new ObserverManager.ObserverCallback<SearchSongObserver>() {
					public void call() {
						ob.onSearchFailed();
					}
				});
	}

	private SearchResult parseSearchResult(String result) {
		if (result.isEmpty()) {
			return null;
		}

		SearchResult resultData = new SearchResult();

		try {
			JSONObject rootJSON = new JSONObject(result);
			// total is the server's count across all pages, so it can exceed the songs on this
			// page; songs are read only when it is above zero.
			resultData.total = rootJSON.getInt("TOTAL");
			Logger.debug("SearchResultAdapter", "result.resultNum:" + resultData.total);
			if (resultData.total > 0) {
				JSONArray songListJSON = rootJSON.getJSONArray("abslist");
				for (int i = 0; i < songListJSON.length(); i++) {
					JSONObject song = songListJSON.getJSONObject(i);

					if (song == null) {
						continue;
					}
					
					{
						Music music = new Music();
						music.setName(song.getString("SONGNAME"));
						music.setArtist(song.getString("ARTIST"));
						music.setAlbum(song.getString("ALBUM"));
						// A missing or non-integer DURATION throws, so the whole page becomes
						// onSearchFailed.
						music.setDuration(song.getInt("DURATION"));
						String rid = song.getString("MUSICRID");
						// Keeps what follows the first '_' of the rid, or the whole rid when it
						// has none.
						music.setId(rid.substring(rid.indexOf('_') + 1));

						resultData.songs.add(music);
					}
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
			LogUtils.debugAssert(false, result);
			return null;
		}
		return resultData;
	}
	
	/**
	 * Page and size come first, each followed by '_', then the keyword: keyword "a1", page 2,
	 * size 3 gives "2_3_a1".
	 */
	private String cacheKey(){
		return pageIndex + "_" + pageSize + "_" + keyword;
	}
}
