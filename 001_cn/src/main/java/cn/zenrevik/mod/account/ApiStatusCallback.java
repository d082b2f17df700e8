/*
 * Decodes an HTTP reply body as UTF-8 and reads its JSON field stat. It reports through
 * UserInfoNotifier.notifyBoolStatus, where the first flag means the reply was read and the second
 * means stat was "200".
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiStatusCallback extends ResponseHandler {

	@Override
	public void onResponse(HttpResponse response) {

		// A null or failed response stops here with both flags false.
		if (response == null || !response.isSuccess()) {
			UserInfoNotifier.notifyBoolStatus(false, false, "获取失败");
			return;
		}

		String result = null;

		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			UserInfoNotifier.notifyBoolStatus(false, false, null);
			e.printStackTrace();
			return;
		}

		parseStat(result);
	}

	public void parseStat(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String stat = json.optString("stat", "");
			// Only the exact string "200" counts as success. Any other value, including the ""
			// default for a missing key, is passed on as the message with the first flag true.
			if ("200".equals(stat)) {
				UserInfoNotifier.notifyBoolStatus(true, true, null);
			} else {
				UserInfoNotifier.notifyBoolStatus(true, false, stat);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyBoolStatus(false, false, null);
		}
	}

    @Override
    protected void release() {
    	
    }
}
