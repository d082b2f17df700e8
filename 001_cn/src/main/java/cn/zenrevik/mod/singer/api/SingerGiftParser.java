/*
 * Parses a room's gift list response into SingerGiftInfo entries and reports them through
 * notifyGifts. Status "1" with a non-empty giftlist gives SUCCESS and a list, while status "1"
 * with the array missing or empty gives SUCCESS with null. Anything else, including unreadable
 * bytes or JSON, gives FAILED. The whole body is written to the debug log before parsing.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.bean.SingerGiftInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingerGiftParser extends ResponseHandler {

    @Override
    protected void reset() {

    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            SingerEventDispatcher.notifyGifts(ResultStatus.FAILED, null, null);
            return;
        }
        String s = null;
            try {
                s = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                SingerEventDispatcher.notifyGifts(ResultStatus.FAILED, null, null);
                return;
            }

        Logger.d("show","pressent gift return="+s);
        try {
            JSONObject json = new JSONObject(s);
            String status = json.optString("status", "");
            if (status.equals("1")) {
                JSONArray jsonArray = json.optJSONArray("giftlist");
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    if (len > 0) {
                        ArrayList<SingerGiftInfo> listSingerGiftInfo = new ArrayList<SingerGiftInfo>();
                        for (int i = 0; i < len; i++) {
                            SingerGiftInfo singerGiftInfo = new SingerGiftInfo();
                            s = jsonArray.optString(i);
                            // Elements are parsed again from their string form, so a non-object
                            // element throws and the catch reports FAILED for the whole list.
                            JSONObject jsObj = new JSONObject(s);
                            singerGiftInfo.setCount(jsObj.optString("cnt", ""));
                            singerGiftInfo.setGiftId(jsObj.optString("id", ""));
                            // The one-argument URLDecoder.decode uses the platform default
                            // charset. A malformed escape throws IllegalArgumentException, which
                            // the broad Exception catch below also turns into FAILED.
                            singerGiftInfo.setSender(URLDecoder.decode(jsObj.optString("sender", "")));
                            singerGiftInfo.setTm(formatTime(jsObj.optString("tm", "")));
                            singerGiftInfo.setOnlinestatus(jsObj.optString("onlinestatus", ""));
                            listSingerGiftInfo.add(singerGiftInfo);
                        }
                        SingerEventDispatcher.notifyGifts(ResultStatus.SUCCESS, listSingerGiftInfo, null);
                        return;
                    }
                    // 存在body 但里面没有内容
                    SingerEventDispatcher.notifyGifts(ResultStatus.SUCCESS, null, null);
                    return;
                } else {
                    SingerEventDispatcher.notifyGifts(ResultStatus.SUCCESS, null, null);
                }

            } else {
                SingerEventDispatcher.notifyGifts(ResultStatus.FAILED, null, null);
            }
        } catch (Exception e) {

            e.printStackTrace();
            SingerEventDispatcher.notifyGifts(ResultStatus.FAILED, null, null);
        }

    }

    /**
     * Treats tm as seconds since the epoch and keeps only hour and minute in the default time
     * zone. For example, 90061 is 01:01:01 UTC and formats as "01:01" there. Any value
     * StringUtils.isNumeric rejects, including an empty string, gives the fixed placeholder
     * instead.
     */
    private static String formatTime(String time) {
        String result = "未知";
        if (StringUtils.isNumeric(time)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            long tm = Long.valueOf(time);
            result = format.format(new Date(tm * 1000));
        }

        return result;
    }

}
