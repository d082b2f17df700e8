/*
 * Handles the reply to a gift send. On status 1 it records analytics events for the gift's count,
 * type and warehouse origin, then reports the coin value through notifySendResult tagged "gift".
 * Status 19 gets a fixed no-permission message, and other statuses show the server's decoded
 * description. Transport, decoding and JSON failures show a fixed retry message. The four
 * constructor values are used only for the analytics step.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class GiftSendCallback extends ResponseHandler {

	/**
	 * These request parameters are compared as exact strings, so a count of "01" does not match
	 * "1".
	 */
	private String warehouseFlag;
	private String giftCount;
	private String giftType;
	private boolean isAllIn;

	public GiftSendCallback(String warehouseFlag, String giftCount, String giftType, boolean isAllIn) {
		this.warehouseFlag = warehouseFlag;
		this.giftCount = giftCount;
		this.giftType = giftType;
		this.isAllIn = isAllIn;
	}

	@Override
	public void onResponse(HttpResponse response) {
		if (response == null || !response.isSuccess()
				|| response.data == null) {
			UserInfoNotifier.notifySendResult(false, "", "送礼失败，请重试!",
					"gift");
			return;
		}
		String jsonStr = null;
		try {
			jsonStr = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UserInfoNotifier.notifySendResult(false, "", "送礼失败，请重试!",
					"gift");
			return;
		}
		Logger.debug("show", jsonStr);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr);
			// A missing status throws and ends in the generic failure message.
			String status = jsonObj.getString("status");
			if ("1".equals(status)) {
				// Analytics are recorded before user.coin is read, so a success reply without that
				// object is still counted as a successful gift while the caller is told it failed.
				reportGiftSuccess();
				JSONObject triboonObj = jsonObj.getJSONObject("user")
						.getJSONObject("coin");
				String value = triboonObj.getString("value");
				Logger.debug("show", "value=" + value);
				UserInfoNotifier.notifySendResult(true, value, null,
						"gift");
			} else if (status.equals("19")) {
				UserInfoNotifier.notifySendResult(false, "", "对不起，您没有赠送该礼物的权限",
						"gift");
			} else {
				String statusdesc = jsonObj.getString("statusdesc");
				statusdesc = URLDecoder.decode(statusdesc);
				UserInfoNotifier.notifySendResult(false, "", statusdesc == null ? ""
								: statusdesc,
						"gift");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			UserInfoNotifier.notifySendResult(false, "", "送礼失败，请重试!",
					"gift");
		}
	}

	/**
	 * Records at most three events: one count event, one type event and one warehouse event. An
	 * all-in gift records only its own event and returns early. Example: count "10", type "4" and
	 * flag "1" record gift_10_success, gift_luxurious_success and gift_warehouse_success.
	 */
	private void reportGiftSuccess() {
		if (StringUtils.isNotEmpty(giftCount)) {
			// an all-in gift reports only this event
			if (isAllIn) {
				StatisticsUtils.record("gift_allin_success");
				return;
			}
			if ("1".equals(giftCount)) {
				StatisticsUtils.record("gift_1_success");
			} else if ("10".equals(giftCount)) {
				StatisticsUtils.record("gift_10_success");
			} else if ("50".equals(giftCount)) {
				StatisticsUtils.record("gift_50_success");
			} else if ("99".equals(giftCount)) {
				StatisticsUtils.record("gift_99_success");
			} else if ("300".equals(giftCount)) {
				StatisticsUtils.record("gift_300_success");
			} else if ("520".equals(giftCount)) {
				StatisticsUtils.record("gift_520_success");
			} else if ("999".equals(giftCount)) {
				StatisticsUtils.record("gift_999_success");
			} else if ("1314".equals(giftCount)) {
				StatisticsUtils.record("gift_1314_success");
			} else if ("3344".equals(giftCount)) {
				StatisticsUtils.record("gift_3344_success");
			} else if ("9999".equals(giftCount)) {
				StatisticsUtils.record("gift_9999_success");
			} else {
				// Any non-empty count outside the preset list, such as "7", is recorded as custom.
				StatisticsUtils.record("gift_custom_success");
			}
		}

		// Unlike counts, unknown types record nothing.
		if (StringUtils.isNotEmpty(giftType)) {
			if ("1".equals(giftType)) {
				StatisticsUtils.record("gift_ordinary_success");
			} else if ("2".equals(giftType)) {
				StatisticsUtils.record("gift_articles_success");
			} else if ("4".equals(giftType)) {
				StatisticsUtils.record("gift_luxurious_success");
			} else if ("5".equals(giftType)) {
				StatisticsUtils.record("gift_luxury_success");
			} else if ("6".equals(giftType)) {
				StatisticsUtils.record("gift_romantic_success");
			} else if ("18".equals(giftType)) {
				StatisticsUtils.record("gift_exclusive_success");
			} else if ("19".equals(giftType)) {
				StatisticsUtils.record("gift_lucky_success");
			} else if ("60".equals(giftType)) {
				StatisticsUtils.record("gift_interest_success");
			}
		}
		// Checked even when count and type are both empty.
		if ("1".equals(warehouseFlag)) {
			StatisticsUtils.record("gift_warehouse_success");
		}
	}

	@Override
	protected void release() {

	}

}
