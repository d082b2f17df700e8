/*
 * Handles the HTTP reply to a send request and tells the user the outcome through toasts. A status
 * of 1 shows success, reads user.coin.value and passes it to UserInfoNotifier. Any other status
 * shows the URL-decoded statusdesc, or the generic network-error toast when that text is empty.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.mod.account.UserInfoNotifier;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SendResultHandler extends ResponseParser {
	@Override
	protected void reset() {
	}

	@Override
	public void parse(HttpResponse response) {
		if (response == null || !response.isOk() || response.data == null) {
			ToastUtils.show("网络错误, 请稍后重试");
			return;
		}
		String sRet = null;
		try {
			sRet = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ToastUtils.show("网络错误, 请稍后重试");
			return;
		}
		JSONObject obj = null;
		try {
			obj = new JSONObject(sRet);
			if (obj.optInt("status") == 1) {
				ToastUtils.show("发送成功");
				// A missing user, coin or value throws into the catch below, which then shows the
				// network-error toast right after the success toast.
				String coin = obj.getJSONObject("user").getJSONObject("coin").getString("value");
				UserInfoNotifier.notifyCoinChanged(true, coin, null);
			} else {
				// optString yields an empty string when statusdesc is absent, so the generic toast
				// is shown instead.
				String errDesc = URLDecoder.decode(obj.optString("statusdesc"), "utf-8");
				if (StringUtils.isNotEmpty(errDesc)) {
					ToastUtils.show(errDesc);
				} else {
					ToastUtils.show("网络错误, 请稍后重试");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("网络错误, 请稍后重试");
		}
	}
}
