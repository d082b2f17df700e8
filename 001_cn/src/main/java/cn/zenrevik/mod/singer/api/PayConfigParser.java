/*
 * Parses the pay configuration response into a list of ConfigInfo and hands it to notifyPayConfig,
 * which reaches onConfigList on observers. Unlike the parsers that check a status field, this one
 * reads the "pay" array straight away. A missing or empty array still counts as success with a
 * null list, so receivers must treat null as no configuration.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.bean.ConfigInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigParser extends ResponseHandler {

    @Override
    protected void reset() {

    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            SingerEventDispatcher.notifyPayConfig(false, null, null);
            return;
        }
        String s = null;
        try {
            s = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SingerEventDispatcher.notifyPayConfig(false, null, null);
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            JSONArray jsonArray = json.optJSONArray("pay");
            if (jsonArray != null) {
                int len = jsonArray.length();
                if (len > 0) {
                    ArrayList<ConfigInfo> configInfos = new ArrayList<ConfigInfo>();
                    for (int i = 0; i < len; i++) {
                        ConfigInfo zxGiftInfo = new ConfigInfo();
                        // Each element is read as a string and then parsed again. An element that
                        // is not a JSON object throws JSONException and fails the whole response
                        // rather than being skipped.
                        s = jsonArray.optString(i);
                        JSONObject jsObj = new JSONObject(s);
                        zxGiftInfo.setConfigname(jsObj.optString("configname", ""));
                        zxGiftInfo.setConfigid(jsObj.optString("configid", ""));
                        zxGiftInfo.setComment(jsObj.optString("comment", ""));
                        configInfos.add(zxGiftInfo);
                    }
                    SingerEventDispatcher.notifyPayConfig(true, configInfos, null);
                    return;
                }
                // 存在body 但里面没有内容
                SingerEventDispatcher.notifyPayConfig(true, null, null);
                return;
            } else {
                SingerEventDispatcher.notifyPayConfig(true, null, null);
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only reached after a JSONException, because every parsed path above returns first.
        SingerEventDispatcher.notifyPayConfig(false, null, null);
    }
}
