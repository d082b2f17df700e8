/*
 * Fetches a user's follow list on a background thread and delivers the userliststr array to
 * OBSERVER_FOLLOW observers. Observers get null when the request or the parse fails. Up to three
 * attempts are made through loadWithRetry. pendingTask doubles as a busy flag: it is set before
 * the task starts and cleared at the end of the task.
 */
package cn.zenrevik.mod.social.live;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.FollowAnchorListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.social.CachedLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowListLoader extends CachedLoader {
	/**
	 * Non-null while a load is running; written on the caller's thread and cleared on the worker
	 * thread.
	 */
	private Runnable pendingTask;

	public void loadFollowList(final String uid) {
		// A second call during a running load is dropped, not queued. Its uid is never fetched,
		// and only the first load notifies observers.
		if (pendingTask != null) {
			return;
		}
		pendingTask = new Runnable() {
			@Override
			public void run() {
				String url = UrlManager.getUsersInfoUrl(uid);
				// Makes 3 attempts, and the first two do not report failure. A null or not-ok last
				// response falls through to the else branch below.
				HttpResponse loadWithRetry = loadWithRetry(url, 3);
				if (loadWithRetry != null && loadWithRetry.isOk() && loadWithRetry.dataToString() != null) {
					String result = loadWithRetry.dataToString();
					try {
						JSONObject json = new JSONObject(result);
						if (json == null) {
							return;
						}
						// getJSONArray throws when "userliststr" is missing. The catch below then
						// reports null to observers.
						final JSONArray jsonArray = json.getJSONArray("userliststr");
						if (jsonArray != null) {
							ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOW,
									new ObserverManager.ObserverCallback<FollowAnchorListener>() {
										@Override
										public void call() {
											ob.onFollowListLoaded(jsonArray);
										}
									});
						} else {
							ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOW,
									new ObserverManager.ObserverCallback<FollowAnchorListener>() {
										@Override
										public void call() {
											ob.onFollowListLoaded(null);
										}
									});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOW,
								new ObserverManager.ObserverCallback<FollowAnchorListener>() {
									@Override
									public void call() {
										ob.onFollowListLoaded(null);
									}
								});
					}
				} else {
					ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOW,
							new ObserverManager.ObserverCallback<FollowAnchorListener>() {
								@Override
								public void call() {
									ob.onFollowListLoaded(null);
								}
							});
				}
				// This is also reached after a caught JSONException, so a failed parse does not
				// block later loads.
				pendingTask = null;
			}
		};
		ThreadUtils.runAsync(pendingTask);
	}
}
