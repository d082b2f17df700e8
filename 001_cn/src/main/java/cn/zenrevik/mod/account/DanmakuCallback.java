/*
 * Turns the reply to a danmaku send into one UserInfoNotifier.notifyDanmakuResult call. Success
 * passes the user's coin value; failure passes an empty value and a message. Transport, decoding
 * and JSON failures all share one fixed retry message.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class DanmakuCallback extends ResponseHandler {

	@Override
	public void onResponse(HttpResponse response) {
		if (response == null || !response.isSuccess()
				|| response.data == null) {
			UserInfoNotifier.notifyDanmakuResult(false, "", "弹幕发送失败，请重发！");
			return;
		}
		String jsonStr = null;
		try {
			jsonStr = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserInfoNotifier.notifyDanmakuResult(false, "", "弹幕发送失败，请重发！");
			return;
		}
		Logger.debug("show", jsonStr);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr);
			String status = jsonObj.getString("status");
			if ("1".equals(status)) {
				// On success the coin value is read from user.coin.value. Any missing key throws
				// and ends in the generic failure.
				JSONObject triboonObj = jsonObj.getJSONObject("user")
						.getJSONObject("coin");
				String value = triboonObj.getString("value");
				Logger.debug("show", "value=" + value);
				UserInfoNotifier.notifyDanmakuResult(true, value, null);
			} else {
				String statusdesc = jsonObj.getString("statusdesc");
				// The single-argument URLDecoder.decode uses the platform default charset.
				statusdesc = URLDecoder.decode(statusdesc);
				UserInfoNotifier.notifyDanmakuResult(false, "", statusdesc == null ? ""
						: statusdesc);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			UserInfoNotifier.notifyDanmakuResult(false, "", "弹幕发送失败，请重发！");
		}
	}

	@Override
	protected void release() {

	}

}
