/*
 * Parses a fans ranking and reports it through notifyFansRankLoaded with the scope given at
 * construction. The scope also picks the format: THIRTY and WEEK read the data array, while
 * CURRENT reads userlist through UserInfo.fromJS. An empty array gives SUCCESS with an empty list,
 * and a JSONException gives FAILED with null. Any other scope reads nothing and reports SUCCESS
 * with an empty list.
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
 * 排行榜的返回结果
 */
public class UserRankListParser extends ResponseParser {
    /**
     * Chooses both the JSON layout to read and the scope sent with each notification.
     */
    LiveConstants.RankScope period;

    public UserRankListParser(LiveConstants.RankScope scope){
        period = scope;
    }

    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if(response == null || !response.isSuccess() || response.data == null){
            RoomNotifier.notifyFansRankLoaded(LiveConstants.LoadResult.FAILED, period, null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyFansRankLoaded(LiveConstants.LoadResult.FAILED, period, null);
            return;
        }
        ArrayList<UserInfo> arrayList = new ArrayList<UserInfo>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            if(period == LiveConstants.RankScope.THIRTY || period == LiveConstants.RankScope.WEEK){
                // 30日或7日排行榜
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if(jsonArray == null || jsonArray.length() == 0){
                    RoomNotifier.notifyFansRankLoaded(LiveConstants.LoadResult.SUCCESS, period, arrayList);
                    return;
                }else{
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // Entries whose onlinestatus is anything other than "1" are dropped, and a
                        // missing status defaults to "1" and is kept. For example, statuses "1",
                        // "0" and absent yield two users.
                        String onlineStatus = jsonObj.optString("onlinestatus", "1");
                        if(!"1".equals(onlineStatus)){
                            continue;
                        }
                        UserInfo userInfo = new UserInfo();
                        // Both id and fid are filled from the fid field, and no rank is set for
                        // these scopes.
                        userInfo.setId(jsonObj.optString("fid", ""));
                        userInfo.setFid(jsonObj.optString("fid", ""));
                        userInfo.setPic(jsonObj.optString("pic", ""));
                        userInfo.setNickname(URLDecoder.decode(jsonObj.optString("nickName", "")));
                        userInfo.setRichlvl(jsonObj.optString("richLevel", ""));
                        userInfo.setConsume(jsonObj.optString("cnt", ""));
                        // After the filter above, this always stores "1".
                        userInfo.setOnlinestatus(jsonObj.optString("onlinestatus", "1"));
                        arrayList.add(userInfo);
                    }
                }
            }else if(period == LiveConstants.RankScope.CURRENT){
                // 当前排行榜，最多取前5名
                JSONArray jsonArray = jsonObject.optJSONArray("userlist");
                if(jsonArray == null || jsonArray.length() == 0){
                    RoomNotifier.notifyFansRankLoaded(LiveConstants.LoadResult.SUCCESS, period, arrayList);
                    return;
                }
                // Caps the list at five: an array of eight users gives ranks 1 to 5, and three
                // users give ranks 1 to 3.
                int length = jsonArray.length()>5 ? 5 : jsonArray.length();
                for(int i = 0; i < length; i++){
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    UserInfo userInfo = UserInfo.fromJS(jsonObj);
                    // A null from fromJS is still added, so that position keeps a null entry
                    // without a rank.
                    if(userInfo != null){
                        userInfo.setRank(i + 1);
                    }
                    arrayList.add(userInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNotifier.notifyFansRankLoaded(LiveConstants.LoadResult.FAILED, period, null);
            return;
        }
        RoomNotifier.notifyFansRankLoaded(LiveConstants.LoadResult.SUCCESS, period, arrayList);
    }
}
