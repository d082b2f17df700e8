/*
 * Tells listeners through notifyBoolDetail whether any notices are waiting, using the "syscount"
 * and "norcount" strings from a "stat" 200 response. The first argument is request success and the
 * second is the has-notices flag.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SysNoticeCountHandler extends ResponseHandler {
    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess()) {
            UserInfoNotifier.notifyBoolDetail(false, false, "获取失败");
            return;
        }
        String result;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyBoolDetail(false, false, null);
            e.printStackTrace();
            return;
        }
        parseJson(result);
    }

    public void parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("stat", "");
            if ("200".equals(status)) {
                String sysCount = jsonObject.optString("syscount", "");
                String norCount = jsonObject.optString("norcount", "");
                // The flag is false only when both counts are exactly "0". A missing count reads
                // as "" and so counts as nonzero: a "syscount" of "0" with no "norcount" still
                // yields true. A value such as "00" also yields true.
                if ("0".equals(sysCount) && "0".equals(norCount)) {
                    UserInfoNotifier.notifyBoolDetail(true, false, null);
                } else {
                    UserInfoNotifier.notifyBoolDetail(true, true, null);
                }
            } else {
                UserInfoNotifier.notifyBoolDetail(false, false, "请求失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyBoolDetail(false, false, null);
        }
    }

    @Override
    protected void release() {
    }
}
