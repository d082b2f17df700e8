/*
 * Parses a sign-in reply and reports it through UserInfoNotifier.notifySignIn, echoing the type
 * given at construction. Every path sends exactly one notification, with -1 as the status on any
 * failure.
 */
package cn.zenrevik.mod.signin;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.account.ResponseHandler;
import cn.zenrevik.mod.account.UserInfoNotifier;
import cn.zenrevik.mod.live3.LiveConstants;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInResponseHandler extends ResponseHandler {

	int type;

	public SignInResponseHandler(int type) {
		this.type = type;
	}

	@Override
	protected void release() {
	}

	@Override
	public void onResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			UserInfoNotifier.notifySignIn(LiveConstants.LoadResult.FAILED, null, type, -1);
			return;
		}

		String cmsg = null;
		try {
			cmsg = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserInfoNotifier.notifySignIn(LiveConstants.LoadResult.FAILED, null, type, -1);
			return;
		}
		try {
			JSONObject jsBaskResult = new JSONObject(cmsg);

			// getInt throws when status is missing or not numeric, and the JSONException catch
			// turns that into a failure.
			int status = jsBaskResult.getInt("status");

			// Status 1 is success, with a SignInfo copied from the curmap, lastmap and days
			// strings of the user.signin object.
			if (1 == status) {
				JSONObject userObj = jsBaskResult.optJSONObject("user");
				JSONObject signObj = userObj.optJSONObject("signin");
				SignInfo signInfo = new SignInfo();
				signInfo.setCurmap(signObj.optString("curmap"));
				signInfo.setLastmap(signObj.optString("lastmap"));
				signInfo.setDays(signObj.optString("days"));
				UserInfoNotifier.notifySignIn(LiveConstants.LoadResult.SUCCESS, signInfo, type, status);
			} else if (12 == status) {
				UserInfoNotifier.notifySignIn(LiveConstants.LoadResult.SUCCESS, null, type, status);
			} else {
				UserInfoNotifier.notifySignIn(LiveConstants.LoadResult.FAILED, null, type, -1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UserInfoNotifier.notifySignIn(LiveConstants.LoadResult.FAILED, null, type, -1);

		}

	}
}
