/*
 * Starts ranking loads. getRanking checks the cache and network state first. Only when a fetch is
 * allowed does it pick a URL by rank type and hand a ConnectTask with a RankResultHandler to
 * ThreadUtils.execute. Cached bodies and failures are reported to rank observers at once, and
 * either way the caller gets a new RankRequest.
 */
package cn.zenrevik.mod.rank;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.RankListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

 public class RankProviderImpl implements RankProvider {
	static String TAG = "rankmgrimpl";
	private HttpRequest loader = null;

	public RankProviderImpl() {
	}

	@Override
    public void onCreate() {
    }

	@Override
    public void onDestroy() {
	}

    @Override
	public RankRequest getRanking(final int rankType, final int rankPeriod) {
		RankRequest retrequest = null;
		if (isFetchAllowed(rankType, rankPeriod)) {
			String url = "";
			// Types 1 and 2 use the period in their URL; 3 to 7 ignore it, and any other type
			// leaves the URL empty.
			if (rankType == 1 || rankType == 2) {
				url = UrlManager.getTopListByTypeUrl(rankType, rankPeriod);
			} else if (rankType == 3) {
				url = UrlManager.getSelectSongRankUrl();
			} else if (rankType == 4) {
				url = UrlManager.getFansRankLbUrl();
			} else if (rankType == 5) {
				url = UrlManager.getTotalRankUrl();
			} else if (rankType == 6) {
				url = UrlManager.getWeekStarLbUrl();
			} else if (rankType == 7) {
				url = UrlManager.getTopListUrl();
			}
			retrequest = new RankRequest();
			// The handler shares this request, stopping it after a parse and skipping late
			// responses once it is finished.
			RankResultHandler handler = new RankResultHandler(rankType, rankPeriod, retrequest);
			ThreadUtils.execute(new ConnectTask(loader, url, handler));
		} else {
			retrequest = new RankRequest();
		}
		return retrequest;
	}

	// Serves a valid cached response or reports a network problem; returns true only when a fetch is needed.
	private boolean isFetchAllowed(final int rankType, final int rankPeriod) {
		// The key drops the period for type 4, so type 1 with period 2 gives showranking_1_2 while
		// type 4 gives showranking_4_ for every period.
		String key = "showranking_" + rankType + "_" + (rankType == 4 ? "" : rankPeriod);
		boolean isTimeout = CacheManager.getInstance().exists("QUKU_CACHE", key);
		String cache = CacheManager.getInstance().get("QUKU_CACHE", key);
		// The cache is used only when exists returns false and get returns a non-empty body; its
		// results reach observers by dispatch, not through a returned request.
		if (!isTimeout && !TextUtils.isEmpty(cache)) {
	        RankRequest retrequest = new RankRequest();
			RankResultHandler handler = new RankResultHandler(rankType, rankPeriod, retrequest);
			handler.parseResponse(cache, true);
			return false;
		} else {
			Logger.d(RankProviderImpl.TAG, "ys:|cache is null");
			// Wi-Fi-only mode is checked before availability, so when both conditions hold the
			// failure code is onlywifi.
			if (NetworkStateUtil.isWifiOnly()) {
			    Logger.d(RankProviderImpl.TAG, "ys:|only wifi connect");
			    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
			        @Override
			        public void call() {
			            ob.onRankFailed("onlywifi", rankType, rankPeriod);
			        }
			    });
			    return false;
			} else if (!NetworkStateUtil.isNetworkAvailable()) {
				Logger.d(RankProviderImpl.TAG, "ys:|no network");
			    ObserverManager.dispatch(ObserverType.OBSERVER_RANK, new ObserverManager.ObserverCallback<RankListener>() {
			        @Override
			        public void call() {
			            ob.onRankFailed("nonet", rankType, rankPeriod);
			        }
			    });
				return false;
			}
		}
		return true;
	}
}
