/*
 * Sends a single follow action request in the background and reports its outcome to
 * FollowAnchorListener observers through onFollowActionResult. The followResultTask field marks a
 * request as in flight, so calls made before the previous run finishes are ignored, and the task
 * clears that field when it ends.
 */
package cn.zenrevik.ui.show.coffee;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.FollowAnchorListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.loader.RequestCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowResultLoader extends RequestCallbacks {
	private Runnable followResultTask;

	/**
	 * op, uid, sig and tagId all go into the action URL; on stat 1 the same op and uid are echoed
	 * back to listeners, so they can match the reply to the call.
	 */
	public void requestFollowAction(final int op, final String uid, final String sig, final String tagId) {
		if (followResultTask == null) {
			followResultTask = new Runnable() {
				@Override
				public void run() {
					String url = UrlManager.getFollowActionUrl(op, uid, sig, tagId);
					HttpResponse response = fetchUrl(url, 3);
					// A null or unsuccessful response sends no notification; only an empty body or
					// unparsable JSON reports failure, with op 0 and an empty uid.
					if (response != null && response.isSuccess() && response.getContent() != null) {
						String json = response.getContent();
						if (!TextUtils.isEmpty(json)) {
							try {
								JSONObject jo = new JSONObject(json);
								if (jo == null) {
									return;
								}
								// Stat 1 reports success with the caller's op and uid. Stat 3
								// reports success with op 3 and an empty uid. Any other stat,
								// including a missing one (defaulting to 0), sends nothing.
								int statCode = jo.optInt("stat", 0);
								if (statCode == 1) {
									// the description is read but not used
									jo.optString("statdesc", "");
									ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
										@Override
										public void call() {
											ob.onFollowActionResult(true, op, uid);
										}
									});
								} else if (statCode == 3) {
									ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
										@Override
										public void call() {
											ob.onFollowActionResult(true, 3, "");
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
									@Override
									public void call() {
										ob.onFollowActionResult(false, 0, "");
									}
								});
							}
						} else {
							ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
								@Override
								public void call() {
									ob.onFollowActionResult(false, 0, "");
								}
							});
						}
					}
					// Resetting here allows the next requestFollowAction call to queue a new task.
					followResultTask = null;
				}
			};
			ThreadUtils.runInBackground(followResultTask);
		}
	}
}
