/*
 * Loads a recommended-song list: a cached response is used when present, otherwise the list is
 * fetched over HTTP. The JSON is parsed into a SearchResult and, if parsing succeeds, delivered
 * through asyncNotify to the RecommendCallback and then to onRecommendLoaded. A null response or a
 * parse failure notifies nobody. A fetched response that yields at least one song is cached for a
 * day.
 */
package cn.zenrevik.mod.search;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.SearchSongObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendLoader implements Runnable{
	
	private static String TAG = "LoadRecommend";
	
	/**
	 * One fixed cache key, so one cached list serves every request while it lasts.
	 */
	private static String CACHE_NAME = "recommendmusic";
	private static String CACHE_KEY = "recommendkey";
	
	public interface RecommendCallback{
		public void onLoaded(SearchResult result);
	}
	
	RecommendCallback callback;
	
	public RecommendLoader(RecommendCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// Asks for page 1 with 20 entries and adds platform, app, version and device fields; uid
		// is sent empty.
		StringBuilder stringBuilder = new StringBuilder();
		String URL_PREFIX = "http://nksingserver.zenrevik.cn";
		stringBuilder.append(URL_PREFIX);
		stringBuilder.append("/nks/mobile/GetRecMusic?pn=1&ps=20");

		stringBuilder.append("&").append("plat").append("=ar");
		stringBuilder.append("&").append("src").append("=").append(AppInfo.getApkName());
		stringBuilder.append("&").append("ver").append("=").append(AppInfo.getArDirName());
		stringBuilder.append("&").append("dev").append("=").append(ScreenUtils.getDeviceInfo());
		stringBuilder.append("&").append("uid").append("=").append("");
		
		String recommendCache = CacheManager.getInstance().read(CACHE_NAME, CACHE_KEY);
		String response;
		// A cache hit skips the network and the cache write below.
		if(recommendCache == null){
			response = HttpRequest.fetchString(stringBuilder.toString());
		}
		else{
			response = recommendCache;
		}
				
		if (response != null) {
			final SearchResult result = parseRecommend(response);
			if(result != null){
			
				ObserverManager.asyncNotify(ObserverType.OBSERVER_SEARCHSONG,
						new ObserverManager.ObserverCallback<SearchSongObserver>() {
							public void call() {
								if(callback != null){
									callback.onLoaded(result);
								}
								
								ob.onRecommendLoaded();
							}
						});
				
				// Caches only responses that yield songs, for 24 * 60 * 60 = 86400 seconds. A
				// response that came from the cache is not written again.
				if(recommendCache == null && result.songs != null && result.songs.size() > 0){
					CacheManager.getInstance().write(CACHE_NAME, 24 * 60 * 60, 1, CACHE_KEY, response);
				}
			}
		}
	}

	/**
	 * Returns null for empty text or any JSONException, such as a missing field. A status other
	 * than 200 gives a non-null result with no songs, so the callback still runs. total counts
	 * only the songs added.
	 */
	private SearchResult parseRecommend(String result) {
		if (result.isEmpty()) {
			return null;
		}

		SearchResult resultData = new SearchResult();

		try {
			JSONObject rootJSON = new JSONObject(result);
			int status = rootJSON.getInt("status");
			if (status == 200) {
				JSONArray songListJSON = rootJSON.getJSONArray("list");
				for (int i = 0; i < songListJSON.length(); i++) {
					JSONObject song = songListJSON.getJSONObject(i);

					if (song == null) {
						continue;
					}
					
					{
						Music music = new Music();
						music.setName(song.getString("name"));
						music.setArtist(song.getString("artist"));
						music.setAlbum(song.getString("album"));
						String rid = song.getString("rid");
						// Keeps what follows the first '_': "MUSIC_123" gives "123"; with no '_'
						// indexOf returns -1 and the whole rid is kept.
						music.setId(rid.substring(rid.indexOf('_') + 1));

						resultData.songs.add(music);
						++resultData.total;
					}
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
			LogUtils.debugAssert(false);
			return null;
		}
		return resultData;
	}
}
