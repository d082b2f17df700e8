/*
 * Runs follow-list and follow-count HTTP requests on a background thread and broadcasts the parsed
 * results to FollowAnchorListener observers registered under OBSERVER_FOLLOW. Each public method
 * builds a Runnable that builds a URL with UrlManager, fetches it, and parses a JSON object
 * holding a stat code and a list array into FollowAnchor items. The result is sent through
 * ObserverManager.asyncNotify. Each method has its own task field that acts as an in-flight flag:
 * it is set before the task is queued and cleared when the run finishes normally, so a second call
 * made while one is pending is dropped.
 */
package cn.zenrevik.ui.show.coffee;

import android.text.TextUtils;

import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.FollowAnchorListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.loader.RequestCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowLoader extends RequestCallbacks {
	/**
	 * Non-null while a list request is queued or running; requestFollowList checks it to drop
	 * overlapping calls, and the task itself resets it.
	 */
	private Runnable fetchTask;
	/**
	 * Separate guard for count requests, independent of fetchTask, so one list request and one
	 * count request can be in flight at the same time.
	 */
	private Runnable fetchCountTask;

	/**
	 * Type 1 reports through onFollowListResult and type 2 through onFansListResult; any other
	 * value still notifies observers, but no callback method runs. While an earlier list task is
	 * pending, the call is ignored along with its new arguments: asking for index 20 while index 0
	 * is loading yields only the index 0 result.
	 */
	public void requestFollowList(final int type, final String uid, final String sig, final int index, final int rn) {
		if (fetchTask == null) {
			fetchTask = new Runnable() {
				@Override
				public void run() {
					String url = UrlManager.getFollowListUrl(type, uid, sig, index, rn);
					HttpResponse response = fetchUrl(url, 3);
					// A null, unsuccessful or contentless response sends nothing to listeners and
					// only resets the in-flight field, so no result callback fires for that
					// request.
					if (response != null && response.isSuccess() && response.getContent() != null) {
						String json = response.getContent();
						if (!TextUtils.isEmpty(json)) {
							try {
								JSONObject jo = new JSONObject(json);
								if (jo == null) {
									return;
								}
								int stat = jo.optInt("stat", 0);
								// Only stat 1 counts as success; a missing stat defaults to 0 and
								// takes the failure branch.
								if (stat == 1) {
									JSONArray jsonArray = jo.optJSONArray("list");
									// A successful reply with an empty or absent list is reported
									// as failure with a null list, so listeners cannot tell "no
									// entries" from an error.
									if (jsonArray != null && jsonArray.length() > 0) {
										final List<FollowAnchor> list = new ArrayList<FollowAnchor>();
										for (int i = 0; i < jsonArray.length(); i++) {
											// getJSONObject throws JSONException when an element
											// is not an object, which abandons the whole list and
											// reports failure through the catch block.
											FollowAnchor f = new FollowAnchor().paresentJson(jsonArray.getJSONObject(i));
											list.add(f);
										}
										// type 1 and type 2 are reported to different listener callbacks
										ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
											@Override
											public void call() {
												if (type == 1) {
													ob.onFollowListResult(true, list);
												} else if (type == 2) {
													ob.onFansListResult(true, list);
												}
											}
										});
									} else {
										ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
											@Override
											public void call() {
												if (type == 1) {
													ob.onFollowListResult(false, null);
												} else if (type == 2) {
													ob.onFansListResult(false, null);
												}
											}
										});
									}
								} else {
									ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
										@Override
										public void call() {
											if (type == 1) {
												ob.onFollowListResult(false, null);
											} else if (type == 2) {
												ob.onFansListResult(false, null);
											}
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
									@Override
									public void call() {
										if (type == 1) {
											ob.onFollowListResult(false, null);
										} else if (type == 2) {
											ob.onFansListResult(false, null);
										}
									}
								});
							}
						} else {
							ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
								@Override
								public void call() {
									if (type == 1) {
										ob.onFollowListResult(false, null);
									} else if (type == 2) {
										ob.onFansListResult(false, null);
									}
								}
							});
						}
					}
					// Clearing the field here, on the background thread, is what lets the next
					// requestFollowList call start a new task.
					fetchTask = null;
				}
			};
			ThreadUtils.runInBackground(fetchTask);
		}
	}

	/**
	 * Takes the same arguments as the list request, but every outcome goes to onFollowCountResult
	 * whatever the type. Overlapping calls are dropped while fetchCountTask is set.
	 */
	public void requestFollowCount(final int type, final String uid, final String sig, final int index, final int rn) {
		if (fetchCountTask == null) {
			fetchCountTask = new Runnable() {
				@Override
				public void run() {
					String url = UrlManager.getFollowCountUrl(type, uid, sig, index, rn);
					HttpResponse response = fetchUrl(url, 3);
					if (response != null && response.isSuccess() && response.getContent() != null) {
						String json = response.getContent();
						if (!TextUtils.isEmpty(json)) {
							try {
								JSONObject jo = new JSONObject(json);
								if (jo == null) {
									return;
								}
								int stat = jo.optInt("stat", 0);
								// Unlike the list request, the array is parsed before stat is
								// examined; a non-empty list whose stat is not 1 is still parsed,
								// then discarded and reported as failure.
								JSONArray jsonArray = jo.optJSONArray("list");
								// An empty or missing list is reported as failure even when stat
								// is 1.
								if (jsonArray != null && jsonArray.length() > 0) {
									final List<FollowAnchor> list = new ArrayList<FollowAnchor>();
									for (int i = 0; i < jsonArray.length(); i++) {
										FollowAnchor f = new FollowAnchor().paresentJson(jsonArray.getJSONObject(i));
										list.add(f);
									}
									if (stat == 1) {
										ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
											@Override
											public void call() {
												ob.onFollowCountResult(true, list);
											}
										});
									} else {
										ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
											@Override
											public void call() {
												ob.onFollowCountResult(false, null);
											}
										});
									}
								} else {
									ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
										@Override
										public void call() {
											ob.onFollowCountResult(false, null);
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
									@Override
									public void call() {
										ob.onFollowCountResult(false, null);
									}
								});
							}
						} else {
							ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
								@Override
								public void call() {
									ob.onFollowCountResult(false, null);
								}
							});
						}
					}
					// Re-enables requestFollowCount once this run has queued its notification.
					fetchCountTask = null;
				}
			};
			ThreadUtils.runInBackground(fetchCountTask);
		}
	}
}
