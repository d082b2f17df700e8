/*
 * Turns a gift-consumption history response into a list of ConsumeInfo records and hands it to
 * UserInfoNotifier.notifyConsumeList. onResponse decodes the body as UTF-8 and parses the JSON. It
 * reads each "jsdata" entry together with its nested "tuser" and "gift" objects, then reverses the
 * finished list before delivering it. Each path through onResponse ends in a single
 * notifyConsumeList call: true with the list, or false with a null list and either a message or
 * null.
 */
package cn.zenrevik.mod.account;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ConsumeInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeListHandler extends ResponseHandler {
    @Override
    protected void release() {
    }

    @Override
    public void onResponse(HttpResponse response) {
        // A missing response, a failed request or an empty body all report failure with a fixed
        // message, before any decoding is tried.
        if (response == null || !response.isSuccess() || response.data == null) {
            UserInfoNotifier.notifyConsumeList(false, (List) null, "暂无记录");
            return;
        }
        String result = null;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            UserInfoNotifier.notifyConsumeList(false, (List) null, (String) null);
            return;
        }
        ArrayList<ConsumeInfo> list = new ArrayList();
        try {
            JSONObject json = new JSONObject(result);
            // Only a "stat" of "1" counts as success. Any other value, or a missing key read as
            // "", reports failure with the URL-decoded "statdesc" text.
            String status = json.optString("stat", "");
            String msg = URLDecoder.decode(json.optString("statdesc", ""));
            if ("1".equals(status)) {
                JSONArray jsarray = json.getJSONArray("jsdata");
                for (int i = 0; i < jsarray.length(); i++) {
                    ConsumeInfo info = new ConsumeInfo();
                    JSONObject object = jsarray.getJSONObject(i);
                    JSONObject tuser = object.getJSONObject("tuser");
                    JSONObject gift = object.getJSONObject("gift");
                    String toUser = tuser.optString("nickName", "");
                    String giftName = gift.optString("name", "");
                    String giftCnt = object.optString("cnt", "");
                    String xbcoin = gift.optString("coin", "");
                    String sendTime = formatTime(object.optString("time", ""));
                    // Each setter runs only for a non-empty value, so an absent JSON key leaves
                    // that ConsumeInfo field at its default.
                    if (!TextUtils.isEmpty(toUser)) {
                        info.setToUser(toUser);
                    }
                    if (!TextUtils.isEmpty(giftName)) {
                        info.setGiftName(giftName);
                    }
                    if (!TextUtils.isEmpty(giftCnt)) {
                        info.setGiftCnt(giftCnt);
                    }
                    // The stored value is a total rather than the per-gift price: a "coin" of "5"
                    // with a "cnt" of "3" becomes "15".
                    if (!TextUtils.isEmpty(xbcoin)) {
                        // total cost = unit price * count
                        info.setXbCoin(Integer.toString(Integer.parseInt(xbcoin) * Integer.parseInt(giftCnt)));
                    }
                    if (!TextUtils.isEmpty(sendTime)) {
                        info.setSendTime(sendTime);
                    }
                    list.add(info);
                }
                // Reversing flips the server's array order, so entries A, B, C arrive at listeners
                // as C, B, A.
                Collections.reverse(list);
                UserInfoNotifier.notifyConsumeList(true, (List) list, null);
            } else {
                UserInfoNotifier.notifyConsumeList(false, (List) null, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyConsumeList(false, (List) null, (String) null);
        }
    }

    // Formats a timestamp given in seconds
    private static String formatTime(String stime) {
        // Seconds are multiplied by 1000 because Date takes milliseconds, so "60" becomes
        // Date(60000). The pattern shows month, day, hour and minute with no year, in the device's
        // default time zone.
        long stimel = Long.valueOf(stime).longValue();
        return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(1000 * stimel));
    }
}
