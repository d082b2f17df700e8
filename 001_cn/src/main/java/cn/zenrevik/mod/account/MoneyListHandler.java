/*
 * Converts a top-up history response into MoneyInfo records and reports them through
 * notifyMoneyList. onResponse decodes the body as UTF-8 and requires a "stat" of "1". It then
 * reads five fields from each "data" entry, URL-decoding "cztd" and "czzt". On success the third
 * notifier argument carries the "totalPage" string instead of a message, so listeners get the page
 * count along with the list.
 */
package cn.zenrevik.mod.account;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.bean.MoneyInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyListHandler extends ResponseHandler {
    @Override
    protected void release() {
    }

    @Override
    public void onResponse(HttpResponse response) {
        // A transport failure or an empty body reports failure with a fixed message before any
        // parsing.
        if (response == null || !response.isSuccess() || response.data == null) {
            UserInfoNotifier.notifyMoneyList(false, (List) null, "暂无记录");
            return;
        }
        String result = null;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            UserInfoNotifier.notifyMoneyList(false, (List) null, (String) null);
            return;
        }
        ArrayList<MoneyInfo> list = new ArrayList();
        try {
            JSONObject json = new JSONObject(result);
            String status = json.optString("stat", "");
            // The single-argument URLDecoder.decode uses the platform default charset and also
            // turns "+" into spaces.
            String msg = URLDecoder.decode(json.optString("statdesc", ""));
            String totalPage = json.optString("totalPage", "");
            if ("1".equals(status)) {
                // getJSONArray throws JSONException when "data" is absent. That lands in the catch
                // and reports failure with a null message.
                JSONArray jsarray = json.getJSONArray("data");
                // An empty array is reported as a failure with the fixed message, whereas
                // DrillExchangeRecordHandler treats empty data as success.
                if (jsarray.length() > 0) {
                    for (int i = 0; i < jsarray.length(); i++) {
                        MoneyInfo info = new MoneyInfo();
                        JSONObject object = jsarray.getJSONObject(i);
                        String topUpPrice = object.optString("czje", "");
                        String topUpMode = URLDecoder.decode(object.optString("cztd", ""));
                        String xbCoin = object.optString("czxb", "");
                        String topUpTime = formatTime(object.optString("jysj", ""));
                        String topUpState = URLDecoder.decode(object.optString("czzt", ""));
                        // Fields are set only when non-empty, leaving MoneyInfo defaults for
                        // missing keys. No reordering is applied, so entries keep the server's
                        // order.
                        if (!TextUtils.isEmpty(topUpPrice)) {
                            info.setTopMoney(topUpPrice);
                        }
                        if (!TextUtils.isEmpty(topUpMode)) {
                            info.setTopMethod(topUpMode);
                        }
                        if (!TextUtils.isEmpty(topUpTime)) {
                            info.setTopTime(topUpTime);
                        }
                        if (!TextUtils.isEmpty(xbCoin)) {
                            info.setXbCoin(xbCoin);
                        }
                        if (!TextUtils.isEmpty(topUpState)) {
                            info.setTopState(topUpState);
                        }
                        list.add(info);
                    }
                    UserInfoNotifier.notifyMoneyList(true, (List) list, totalPage);
                } else {
                    UserInfoNotifier.notifyMoneyList(false, (List) null, "暂无记录");
                }
            } else {
                UserInfoNotifier.notifyMoneyList(false, (List) null, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyMoneyList(false, (List) null, (String) null);
        }
    }

    // Formats a timestamp given in seconds
    @SuppressLint({"SimpleDateFormat"})
    private static String formatTime(String stime) {
        // Seconds become milliseconds for Date, so "3600" gives Date(3600000). It is formatted as
        // month, day, hour and minute in the default time zone.
        return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(1000 * Long.valueOf(stime).longValue()));
    }
}
