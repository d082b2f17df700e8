/*
 * Parses the weekly gift ranking response into SingerZXGiftInfo rows for notifyZxGifts, which
 * reaches onZxGiftList. Success needs "stat" equal to "200". A non-empty data array then gives
 * SUCCESS with one row per element, and a missing or empty array gives SUCCESS with null. A bad
 * transport, unreadable bytes or JSON, or any other stat gives FAILED with null.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.bean.SingerZXGiftInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZxGiftParser extends ResponseHandler {

    @Override
    protected void reset() {

    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            SingerEventDispatcher.notifyZxGifts(ResultStatus.FAILED, null, null);
            return;
        }
        String s = null;
        try {
            s = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SingerEventDispatcher.notifyZxGifts(ResultStatus.FAILED, null, null);
            return;
        }

        try {
            JSONObject json = new JSONObject(s);
            String stat = json.optString("stat", "");
            if (stat.equals("200")) {
                JSONArray jsonArray = json.optJSONArray("data");
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    if (len > 0) {
                        ArrayList<SingerZXGiftInfo> zxGiftInfos = new ArrayList<SingerZXGiftInfo>();
                        for (int i = 0; i < len; i++) {
                            SingerZXGiftInfo zxGiftInfo = new SingerZXGiftInfo();
                            // Each element is turned back into a string and parsed again as an
                            // object. A non-object entry therefore throws JSONException, and the
                            // catch reports FAILED for the whole ranking.
                            s = jsonArray.optString(i);
                            JSONObject jsObj = new JSONObject(s);
                            // Every field stays a string with an empty default, including rank,
                            // diff and cnt, so numeric conversion and sorting are left to the
                            // receiver. Rows keep the order of the array.
                            zxGiftInfo.setId(jsObj.optString("id", ""));
                            zxGiftInfo.setuId(jsObj.optString("uid", ""));
                            zxGiftInfo.setDiff(jsObj.optString("diff", ""));
                            zxGiftInfo.setCnt(jsObj.optString("cnt", ""));
                            zxGiftInfo.setGid(jsObj.optString("gid", ""));
                            zxGiftInfo.setRank(jsObj.optString("rank", ""));
                            zxGiftInfo.setGname(jsObj.optString("gname", ""));
                            zxGiftInfos.add(zxGiftInfo);
                        }
                        SingerEventDispatcher.notifyZxGifts(ResultStatus.SUCCESS, zxGiftInfos, null);
                    } else {
                        // 存在body 但里面没有内容
                        SingerEventDispatcher.notifyZxGifts(ResultStatus.SUCCESS, null, null);
                    }

                } else {
                    SingerEventDispatcher.notifyZxGifts(ResultStatus.SUCCESS, null, null);
                }

            } else {
                SingerEventDispatcher.notifyZxGifts(ResultStatus.FAILED, null, null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            SingerEventDispatcher.notifyZxGifts(ResultStatus.FAILED, null, null);
        }

    }

}
