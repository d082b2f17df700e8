/*
 * Fetches the live game list in the background and hands the raw JSON array to JsonArrayListener
 * observers under OBSERVER_LIVE_GAME; it also sends a report request for a game in a room. Both
 * methods use the inherited loadWithRetry and share the liveGameTask field, which each call
 * overwrites. There is no in-flight check, so every call queues a new task.
 */
package cn.zenrevik.ui.show.coffee;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.JsonArrayListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.social.CachedLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGameLoader extends CachedLoader {
	private Runnable liveGameTask;

	/**
	 * Every failure path here notifies listeners: a null, unsuccessful or contentless response
	 * yields onLiveGameList(null).
	 */
	public void loadLiveGames(final String uid, final String sig, final int rn) {
		liveGameTask = new Runnable() {
			@Override
			public void run() {
				String url = UrlManager.getLiveGameListUrl(uid, sig, rn);
				HttpResponse res = loadWithRetry(url, 3);
				if (res == null || !res.isSuccess() || res.getContent() == null) {
					ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVE_GAME, new ObserverManager.ObserverCallback<JsonArrayListener>() {
						@Override
						public void call() {
							ob.onLiveGameList(null);
						}
					});
					return;
				}
				String json = res.getContent();
				try {
					JSONObject jo = new JSONObject(json);
					if (jo == null) {
						return;
					}
					// Success here is stat 200. getInt throws when stat is missing or cannot be
					// read as an int, which lands in the catch and reports null.
					if (jo.getInt("stat") == 200) {
						// getJSONArray throws JSONException when list is missing or not an array,
						// so that case also ends in the catch. An empty array is passed on as is.
						JSONArray jsonArray = jo.getJSONArray("list");
						if (jsonArray != null) {
							ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVE_GAME, new ObserverManager.ObserverCallback<JsonArrayListener>() {
								@Override
								public void call() {
									// The array goes out unparsed, so each listener reads the item
									// fields itself.
									ob.onLiveGameList(jsonArray);
								}
							});
						} else {
							ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVE_GAME, new ObserverManager.ObserverCallback<JsonArrayListener>() {
								@Override
								public void call() {
									ob.onLiveGameList(null);
								}
							});
						}
					} else {
						ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVE_GAME, new ObserverManager.ObserverCallback<JsonArrayListener>() {
							@Override
							public void call() {
								ob.onLiveGameList(null);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVE_GAME, new ObserverManager.ObserverCallback<JsonArrayListener>() {
						@Override
						public void call() {
							ob.onLiveGameList(null);
						}
					});
				}
			}
		};
		ThreadUtils.runInBackground(liveGameTask);
	}

	/**
	 * The response is discarded and no observer is notified, so callers get no confirmation that
	 * the report arrived.
	 */
	public void sendLiveGameReport(final String roomId, final int gameId) {
		// This overwrites the same field that loadLiveGames uses, which therefore only refers to
		// the most recently queued task of either kind.
		liveGameTask = new Runnable() {
			@Override
			public void run() {
				String url = UrlManager.getLiveGameReportUrl(roomId, gameId);
				loadWithRetry(url, 3);
			}
		};
		ThreadUtils.runInBackground(liveGameTask);
	}
}
