/*
 * Parses the room user list response into Singer objects for notifyUserList, which reaches
 * onSingerListMore. Status "1" counts as success: a missing or empty userliststr array is reported
 * as SUCCESS with null, and otherwise every element becomes one Singer. Any other status, a
 * transport failure or a JSON error reports FAILED with null.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerUserListParser extends ResponseHandler {

    @Override
    protected void reset() {

    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            SingerEventDispatcher.notifyUserList(ResultStatus.FAILED, null);
            return;
        }
        String s = null;
        try {
            s = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SingerEventDispatcher.notifyUserList(ResultStatus.FAILED, null);
            return;
        }

        try {
            JSONObject json = new JSONObject(s);
            String status = json.optString("status", "");
            if (status.equals("1")) {
                JSONArray jsonArray = json.optJSONArray("userliststr");

                if (jsonArray != null) {
                    int len = jsonArray.length();
                    ArrayList<Singer> userLists = null;
                    if (len > 0) {
                        userLists = new ArrayList<Singer>();
                        for (int i = 0; i < len; i++) {
                            // getJSONObject throws for a non-object element, so one bad entry
                            // fails the whole list instead of being skipped.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Singer singerShowInfo = new Singer();
                            // rid is read twice: as a long for the id, which becomes 0 when
                            // missing or not numeric, and as the raw string for rid. For example,
                            // "abc" gives id 0 and rid "abc".
                            singerShowInfo.setId(jsonObject.optLong("rid"));
                            // Nicknames arrive URL-encoded and are decoded with the platform
                            // default charset.
                            singerShowInfo.setName(URLDecoder.decode(jsonObject.optString("nickname", "")));
                            singerShowInfo.setRid(jsonObject.optString("rid", ""));
                            singerShowInfo.setLogo(jsonObject.optString("pic", ""));
                            singerShowInfo.setRichlvl(jsonObject.optString("richlvl", ""));
                            singerShowInfo.setSingerlvl(jsonObject.optString("singerlvl", ""));
                            singerShowInfo.setStarttm(jsonObject.optString("starttm", ""));
                            singerShowInfo.setLivestatus(jsonObject.optString("livestatus", ""));

                            userLists.add(singerShowInfo);
                        }
                    }
                    SingerEventDispatcher.notifyUserList(ResultStatus.SUCCESS, userLists);

                } else {
                    SingerEventDispatcher.notifyUserList(ResultStatus.SUCCESS, null);
                }

            } else {
                SingerEventDispatcher.notifyUserList(ResultStatus.FAILED, null);
            }

        } catch (JSONException e) {

            e.printStackTrace();
            SingerEventDispatcher.notifyUserList(ResultStatus.FAILED, null);
        }

    }

}
