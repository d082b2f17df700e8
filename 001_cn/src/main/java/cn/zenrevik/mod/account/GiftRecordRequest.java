/*
 * Parses the received-gift record reply into PressentInfo items and reports the result through
 * UserInfoNotifier.notifyPresentList. onResponse decodes the body as UTF-8, reads stat and the
 * jsdata array, and fills one PressentInfo per element. It then reverses the list and sends it on
 * success. Every failure sends false with a null list, plus a message when one is known.
 * formatSendTime turns a seconds timestamp into a month-day hour:minute label.
 */
package cn.zenrevik.mod.account;

import android.text.TextUtils;

import cn.zenrevik.base.bean.PressentInfo;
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

/**
 * 收到的礼物记录
 *
 */
public class GiftRecordRequest extends ResponseHandler {

    /**
     * Empty, since the handler keeps no fields between calls.
     */
    @Override
    protected void release() {

    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess()) {
            if (response.data != null) {
                String s = null;
                try {
                    s = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // An encoding failure is reported with no message, unlike the null-response
                    // branches, which say there are no records.
                    UserInfoNotifier.notifyPresentList(false, null, null);
                    return;
                }
                List<PressentInfo> list = new ArrayList<PressentInfo>();
                try {
                    JSONObject j = new JSONObject(s);
                    String stat = j.optString("stat", "");
                    // statdesc is URL-decoded here so it can go straight to the failure callback
                    // when stat is not "1".
                    String statdesc = URLDecoder.decode(j.optString("statdesc", ""));
                    if ("1".equals(stat)) {
                        // getJSONArray throws when jsdata is missing or is not an array, which
                        // lands in the JSONException branch and reports failure.
                        JSONArray j1 = j.getJSONArray("jsdata");
                        for (int i = 0; i < j1.length(); i++) {
                            PressentInfo p = new PressentInfo();
                            JSONObject j2 = j1.getJSONObject(i);
                            // fname - 用户名
                            // gname - 礼物名称
                            // cnt - 礼物个数
                            // gain - 增加的币
                            // tm - 时间戳（秒）
                            String fname = j2.optString("fname", "");
                            String gname = j2.optString("gname", "");
                            String cnt = j2.optString("cnt", "");
                            String gain = j2.optString("gain", "");
                            String tm = j2.optString("tm", "");
                            // Converted before the empty check, so an absent tm stays empty and
                            // the send time is left unset.
                            tm = formatSendTime(tm);

                            // Setters are skipped for empty fields, leaving whatever default
                            // PressentInfo holds.
                            if (!TextUtils.isEmpty(fname)) p.setFromUser(fname);
                            if (!TextUtils.isEmpty(gname)) p.setGiftName(gname);
                            if (!TextUtils.isEmpty(cnt)) p.setGiftCnt(cnt);
                            if (!TextUtils.isEmpty(gain)) p.setXbCoin(gain);
                            if (!TextUtils.isEmpty(tm))
                                p.setSendTime(tm);

                            list.add(p);
                        }
                        // Delivered in the reverse of server order; server items A, B, C arrive as
                        // C, B, A.
                        Collections.reverse(list);
                        UserInfoNotifier.notifyPresentList(true, list, null);
                    } else {
                        UserInfoNotifier.notifyPresentList(false, null, statdesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UserInfoNotifier.notifyPresentList(false, null, null);
                }
            } else {
                // A successful response with no body is treated as having no records.
                UserInfoNotifier.notifyPresentList(false, null, "暂无记录");
            }
        } else {
            UserInfoNotifier.notifyPresentList(false, null, "暂无记录");
        }
    }

    /**
     * 格式化赠送时间
     */
    private static String formatSendTime(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // Built per call and formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

        // Seconds become milliseconds for Date; for example "1000" becomes 1000000 ms, one
        // thousand seconds after the epoch.
        long tm = Long.valueOf(s);
        return sdf.format(new Date(tm * 1000));
    }

}
