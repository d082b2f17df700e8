/*
 * Parses a follow-list reply and, when the body parses, hands its list array (or null) to
 * OBSERVER_FOLLOW observers through ObserverManager. Network, decoding and JSON failures go
 * instead to LoginHelper.notifyFollowList as FAILED, with a network-error message.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.event.FollowAnchorListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;
import cn.zenrevik.ui.user.action.FasInfoComparator;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListResponseHandler extends ResponseHandler {

	private StringBuilder builder;

	FasInfoComparator callback = null;

	@Override
	protected void reset() {
	}

	@Override
	public void onResponse(HttpResponse response) {
		// No status field is checked. Any body that parses as a JSON object goes to the observers,
		// even one with no list key.
		if (response != null && response.isOk() && response.data != null) {
			String result = null;
			try {
				result = new String(response.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				LoginHelper.notifyFollowList(ResultStatus.FAILED, null, "网络异常，请稍后重试！", "");
				return;
			}
			try {
				builder = new StringBuilder();
				JSONObject json = new JSONObject(result);
				// jsonArray is final so the anonymous callbacks can capture it. When list is
				// absent or is not an array, observers get null instead.
				final JSONArray jsonArray = json.optJSONArray("list");
				if (jsonArray != null) {
					ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
						@Override
						public void call() {
							ob.onFollowListLoaded(jsonArray);
						}
					});
				} else {
					ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
						@Override
						public void call() {
							ob.onFollowListLoaded(null);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LoginHelper.notifyFollowList(ResultStatus.FAILED, null, "网络异常，请稍后重试！", "");
			}
		} else {
			// This branch covers a null response, a not-ok status and a missing body alike.
			LoginHelper.notifyFollowList(ResultStatus.FAILED, null, "网络异常，请稍后重试！", "");
		}
	}
}
