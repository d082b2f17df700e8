/*
 * Checks a user-list reply and passes its raw userlist array to LoginHelper.notifyUserList without
 * converting the entries. This reply is read with the key status rather than stat.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListResponse extends ResponseHandler {
	@Override
	protected void reset() {
	}

	@Override
	public void onResponse(HttpResponse response) {
		JSONArray jsonArray = null;
		ResultStatus status = null;
		// jsonArray is still null on this path, so the listener gets FAILED with no data.
		if (response == null || !response.isOk() || response.data == null) {
			status = ResultStatus.FAILED;
			LoginHelper.notifyUserList(status, jsonArray);
			return;
		}
		String result = null;
		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			status = ResultStatus.FAILED;
			LoginHelper.notifyUserList(status, jsonArray);
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			String resultStatus = json.optString("status", "");
			// Only "1" counts as success, and a missing or empty userlist is then reported as
			// SUCCESS with null. Any other status, including an absent key, is FAILED.
			if (resultStatus.equals("1")) {
				jsonArray = json.optJSONArray("userlist");
				// 查询成功,并且返回值不为空
				if (jsonArray != null && jsonArray.length() > 0) {
					status = ResultStatus.SUCCESS;
					LoginHelper.notifyUserList(status, jsonArray);
				} else {
					status = ResultStatus.SUCCESS;
					LoginHelper.notifyUserList(status, (JSONArray) null);
				}
			} else {
				status = ResultStatus.FAILED;
				LoginHelper.notifyUserList(status, jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 解析出错
			status = ResultStatus.FAILED;
			LoginHelper.notifyUserList(status, (JSONArray) null);
		}
	}
}
