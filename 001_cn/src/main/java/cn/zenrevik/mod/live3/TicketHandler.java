/*
 * Handles the response to a seat or parking-spot grab and reports the outcome to the user as
 * toasts. On status 1 it records a statistics event and shows a success toast chosen by seatType,
 * then reads user.coin.value and passes it to UserInfoNotifier.notifySendGift. Any other status
 * shows the URL-decoded statusdesc, falling back to the generic network-error toast; that fallback
 * also covers transport, decoding and parsing failures.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.mod.account.UserInfoNotifier;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class TicketHandler extends ResponseParser {

	/**
	 * 0 selects the seat event and message; any other value selects the parking ones.
	 */
	private int seatType;

	public TicketHandler(int seatType) {
		super();
		this.seatType = seatType;
	}

	@Override
	protected void reset() {
	}

	@Override
	public void parse(HttpResponse httpResponse) {
		if (httpResponse == null || !httpResponse.isOk()
				|| httpResponse.data == null) {
			ToastUtils.show("网络错误, 请稍后重试");
			return;
		}
		byte[] buff = httpResponse.data;
		String result = "";
		try {
			result = new String(buff, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ToastUtils.show("网络错误, 请稍后重试");
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("status") == 1) {
				if (seatType == 0) {
					StatisticsUtils.onEvent("audience_ticket_success");
					ToastUtils.show("抢座成功");
				} else {
					StatisticsUtils.onEvent("audience_parking_success");
					ToastUtils.show("抢车位成功");
				}
				// getJSONObject and getString throw when a key is missing, and the catch below
				// then shows the network-error toast.
				JSONObject user = json.getJSONObject("user");
				JSONObject coinObject = user.getJSONObject("coin");
				String coinValue = coinObject.getString("value");
				Logger.info("show", "value=" + coinValue);
				UserInfoNotifier.notifySendGift(true, coinValue, null, "gift");

			} else {
				String desc = URLDecoder.decode(json.optString("statusdesc"),
						"utf-8");
				if (StringUtils.isNotEmpty(desc)) {
					ToastUtils.show(desc);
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
