/*
 * Checks a JSON reply for status "1" and reports through notifySimpleStatus. On success it returns
 * the value given to the constructor; on any other status, or on a read or parse failure, it
 * reports failure with nulls.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleStatusCallback extends ResponseHandler {

	String value = null;

	public SimpleStatusCallback(String value) {
		this.value = value;
	}

	@Override
	public void onResponse(HttpResponse response) {

		if (response == null || !response.isSuccess() || response.data == null) {
			UserInfoNotifier.notifySimpleStatus(false, null, null);
			return;
		}

		String result = null;

		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserInfoNotifier.notifySimpleStatus(false, null, null);
			return;
		}

		JSONObject json = null;
		try {
			json = new JSONObject(result);
			String status = json.optString("status", "");
			@SuppressWarnings("unused")
			String statusdesc = json.optString("statusdesc", "");
			// optString turns a numeric 1 in the JSON into "1", so that still matches. An absent
			// key defaults to "" and counts as failure.
			if ("1".equals(status)) {
				UserInfoNotifier.notifySimpleStatus(true, value, null);
			} else {
				UserInfoNotifier.notifySimpleStatus(false, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifySimpleStatus(false, null, null);
			return;
		}

	}

	@Override
	protected void release() {

	}
}
