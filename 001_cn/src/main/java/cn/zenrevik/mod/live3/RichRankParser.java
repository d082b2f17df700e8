/*
 * Parses a rank response whose data array lists users with server-given ranks. The result is
 * reported through notifyFamilyTopRankLoaded, tagged with the audience type given at construction.
 * stat must be 200; otherwise, or on a failed request or malformed JSON, FAILED is sent with a
 * null list. A missing or empty data array is reported as SUCCESS with a null list.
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

public class RichRankParser extends ResponseParser {
    /**
     * Audience type echoed in every notification this parser sends.
     */
    private LiveConstants.AudienceType listener;

    public RichRankParser(LiveConstants.AudienceType type) {
        listener = type;
    }

    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyFamilyTopRankLoaded(LiveConstants.LoadResult.FAILED, listener, null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyFamilyTopRankLoaded(LiveConstants.LoadResult.FAILED, listener, null);
            return;
        }
        ArrayList<UserInfo> arrayList = null;
        try {
            JSONObject jsonobj = new JSONObject(body);
            // getInt requires stat, so a missing stat throws and reports FAILED. A string "200"
            // also passes, because getInt converts numeric strings.
            int status = jsonobj.getInt("stat");
            if (status != 200) {
                RoomNotifier.notifyFamilyTopRankLoaded(LiveConstants.LoadResult.FAILED, listener, null);
                return;
            }
            JSONArray userlist_ = jsonobj.optJSONArray("data");
            if (userlist_ != null && userlist_.length() != 0) {
                arrayList = new ArrayList<UserInfo>();
                for (int i = 0; i < userlist_.length(); i++) {
                    JSONObject jsonObj_ = userlist_.getJSONObject(i);
                    UserInfo user = new UserInfo();
                    // Here rank comes from the entry itself, not from array position; optInt gives
                    // 0 when it is missing or not numeric.
                    user.setRank(jsonObj_.optInt("rank"));
                    user.setId(jsonObj_.optString("id", ""));
                    user.setRid(jsonObj_.optString("rid", ""));
                    user.setFid(jsonObj_.optString("fid", ""));
                    user.setConsume(jsonObj_.optString("cnt", ""));
                    // pic and nickName are both URL-decoded with the platform default charset.
                    user.setPic(URLDecoder.decode(jsonObj_.optString("pic", "")));
                    user.setNickname(URLDecoder.decode(jsonObj_.optString("nickName", "")));
                    user.setRichlvl(jsonObj_.optString("richLevel", ""));
                    user.setSingerlvl(jsonObj_.optString("singerlvl", ""));
                    // Every user is marked online, whatever the response says.
                    user.setOnlinestatus("1");
                    arrayList.add(user);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNotifier.notifyFamilyTopRankLoaded(LiveConstants.LoadResult.FAILED, listener, null);
            return;
        }
        RoomNotifier.notifyFamilyTopRankLoaded(LiveConstants.LoadResult.SUCCESS, listener, arrayList);
    }
}
