/*
 * Parses the status field of a JSON reply and reports through notifyModifyNicknameFinish. "1"
 * succeeds and passes the constructor's value. Codes 9, 26, 27 and 40 fail with that code as the
 * second argument, so the listener can tell them apart.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusCodeCallback extends ResponseHandler {

	String value = null;

	public StatusCodeCallback(String value) {
		this.value = value;
	}

	@Override
	public void onResponse(HttpResponse response) {

		// Transport failures, encoding errors and JSON errors all report failure with a null code,
		// the same as an unlisted status.
		if (response == null || !response.isSuccess() || response.data == null) {
			UserInfoNotifier.notifyModifyNicknameFinish(false, null, null);
			return;
		}

		String result = null;

		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyModifyNicknameFinish(false, null, null);
			return;
		}

		JSONObject json = null;
		try {
			json = new JSONObject(result);
			String status = json.optString("status", "");
			@SuppressWarnings("unused")
			String statusdesc = json.optString("statusdesc", "");
			if ("1".equals(status)) {
				UserInfoNotifier.notifyModifyNicknameFinish(true, value, null);
			} else if ("9".equals(status)) {
				UserInfoNotifier.notifyModifyNicknameFinish(false, "9", null);
			} else if ("26".equals(status)) {
				UserInfoNotifier.notifyModifyNicknameFinish(false, "26", null);
			}else if ("27".equals(status)) {
				UserInfoNotifier.notifyModifyNicknameFinish(false, "27", null);
			}else if ("40".equals(status)) {
				UserInfoNotifier.notifyModifyNicknameFinish(false, "40", null);
			} else {
				UserInfoNotifier.notifyModifyNicknameFinish(false, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyModifyNicknameFinish(false, null, null);
			return;
		}

	}

	@Override
	protected void release() {

	}
}
