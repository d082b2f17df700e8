/*
 * Builds two ranked user lists from the days7 and days30 arrays of one response. Both are sent,
 * with the tag given at construction, through notifyFansRankMobLoaded. Both arrays use the same
 * field mapping, and ranks come from array order starting at 1. A missing or empty array leaves
 * its list null rather than empty, and SUCCESS is still reported. Only a failed request, an
 * encoding error or a JSONException reports FAILED, with both lists null.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双排行榜（7日和30日）
 */
public class DualRankParser extends ResponseParser {
    /**
     * Echoed unchanged in every notification, success or failure, alongside the lists.
     */
    private String tag;

    public DualRankParser(String tag){
        this.tag = tag;
    }

    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if(response == null || !response.isSuccess() || response.data == null){
            RoomNotifier.notifyFansRankMobLoaded(LiveConstants.LoadResult.FAILED, tag, null, null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyFansRankMobLoaded(LiveConstants.LoadResult.FAILED, tag, null, null);
            return;
        }

        ArrayList<UserInfo> arrayList7 = null;
        ArrayList<UserInfo> arrayList30 = null;
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray jsonArray7 = jsonObject.optJSONArray("days7");
            JSONArray jsonArray30 = jsonObject.optJSONArray("days30");

            if(jsonArray7 != null && jsonArray7.length() != 0){
                arrayList7 = new ArrayList<UserInfo>();
                for(int i = 0; i < jsonArray7.length(); i++){
                    // getJSONObject throws if an element is not an object, which fails the whole
                    // response instead of skipping that entry.
                    JSONObject jsonObj = jsonArray7.getJSONObject(i);
                    UserInfo userInfo = new UserInfo();
                    // Rank is the 1-based position in the array, not a server value; the third
                    // entry gets rank 3.
                    userInfo.setRank(i + 1);
                    // The id setter receives the fid field and the fid setter receives the id
                    // field. The days30 loop repeats the same crossing.
                    userInfo.setId(jsonObj.optString("fid", ""));
                    userInfo.setFid(jsonObj.optString("id", ""));
                    userInfo.setPic(jsonObj.optString("pic", ""));
                    // The nickname is URL-decoded with the platform default charset; pic is stored
                    // as received.
                    userInfo.setNickname(URLDecoder.decode(jsonObj.optString("nickName", "")));
                    userInfo.setRichlvl(jsonObj.optString("richLevel", ""));
                    userInfo.setConsume(jsonObj.optString("cnt", ""));
                    // onlinestatus defaults to "1" when absent.
                    userInfo.setOnlinestatus(jsonObj.optString("onlinestatus", "1"));
                    arrayList7.add(userInfo);
                }
            }

            // Same mapping as the days7 loop, with ranks starting again at 1.
            if(jsonArray30 != null && jsonArray30.length() != 0){
                arrayList30 = new ArrayList<UserInfo>();
                for(int i = 0; i < jsonArray30.length(); i++){
                    JSONObject jsonObj = jsonArray30.getJSONObject(i);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setRank(i + 1);
                    userInfo.setId(jsonObj.optString("fid", ""));
                    userInfo.setFid(jsonObj.optString("id", ""));
                    userInfo.setPic(jsonObj.optString("pic", ""));
                    userInfo.setNickname(URLDecoder.decode(jsonObj.optString("nickName", "")));
                    userInfo.setRichlvl(jsonObj.optString("richLevel", ""));
                    userInfo.setConsume(jsonObj.optString("cnt", ""));
                    userInfo.setOnlinestatus(jsonObj.optString("onlinestatus", "1"));
                    arrayList30.add(userInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNotifier.notifyFansRankMobLoaded(LiveConstants.LoadResult.FAILED, tag, null, null);
            return;
        }
        // Either list may be null here. For example, days7 with three entries and no days30 sends
        // a list ranked 1 to 3 together with null.
        RoomNotifier.notifyFansRankMobLoaded(LiveConstants.LoadResult.SUCCESS, tag, arrayList7, arrayList30);
    }
}
