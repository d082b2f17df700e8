/*
 * Decodes the UTF-8 JSON reply to a red-packet request and reports the result through
 * UserInfoNotifier, showing toasts for errors. A status of 1 reports success with the getcoin
 * value, and 10 reports failure with a fixed message. Any other status reports the URL-decoded
 * statusdesc, or a generic retry message when that is empty. A null, failed or empty response only
 * shows a toast and notifies no listener.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.mod.account.UserInfoNotifier;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class RedPacketCallback extends ResponseParser {

	@Override
	public void parse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			ToastUtils.show("网络错误, 请稍后重试");
			return;
		}
		String ret = "";
		try {
			ret = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ToastUtils.show("网络错误, 请稍后重试");
			return;
		}
		
		try {
			JSONObject jo = new JSONObject(ret);
			int status= jo.optInt("status");
			if(status == 1) {
				UserInfoNotifier.notifyDataChange(true, jo.getString("getcoin"), null);
			}else if(status == 10) {
				UserInfoNotifier.notifyDataChange(false, "0", "来晚一步，红包抢光啦!");
			}else {
				String statusdesc = jo.optString("statusdesc");
				statusdesc = URLDecoder.decode(statusdesc, "utf-8");
			
				if(StringUtils.isNotEmpty(statusdesc)) {
					UserInfoNotifier.notifyDataChange(false, "0", statusdesc);
					ToastUtils.show(statusdesc);
				}else {
					 UserInfoNotifier.notifyDataChange(false, "0", "网络错误, 请稍后重试");
					 ToastUtils.show("网络错误, 请稍后重试");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfoNotifier.notifyDataChange(false, "0", "网络错误, 请稍后重试");
			ToastUtils.show("网络错误, 请稍后重试");
			return;
		}
	}

	@Override
	protected void reset() {
	}

}
