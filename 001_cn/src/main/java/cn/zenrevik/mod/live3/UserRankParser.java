/*
 * Parses a singer rank response into UserInfo entries ranked by array order and reports them
 * through notifyFamilyCurrentSingerRankLoaded. status must be 1 for the list to be read. A missing
 * or empty userlist is SUCCESS with a null list. A failed request, any other status or malformed
 * JSON is FAILED with null.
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

public class UserRankParser extends ResponseParser {
    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyFamilyCurrentSingerRankLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<UserInfo>) null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyFamilyCurrentSingerRankLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<UserInfo>) null);
            return;
        }
        ArrayList<UserInfo> arrayList = null;
        try {
            JSONObject jsonobj = new JSONObject(body);
            // getInt makes status mandatory; a missing status throws and reports FAILED.
            int status = jsonobj.getInt("status");
            if (status != 1) {
                RoomNotifier.notifyFamilyCurrentSingerRankLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<UserInfo>) null);
                return;
            }
            JSONArray userlist_ = jsonobj.optJSONArray("userlist");
            if (userlist_ != null && userlist_.length() != 0) {
                arrayList = new ArrayList<UserInfo>();
                for (int i = 0; i < userlist_.length(); i++) {
                    JSONObject jsonObj_ = userlist_.getJSONObject(i);
                    UserInfo user = new UserInfo();
                    // Rank is the 1-based array position, so the first entry is rank 1.
                    user.setRank(i + 1);
                    user.setId(jsonObj_.optString("id", ""));
                    user.setRid(jsonObj_.optString("rid", ""));
                    user.setFid(jsonObj_.optString("fid", ""));
                    // The consume value comes from gain, not from cnt as in the other rank
                    // parsers.
                    user.setConsume(jsonObj_.optString("gain", ""));
                    // pic and nickname are URL-decoded with the platform default charset. The
                    // nickname key here is lowercase.
                    user.setPic(URLDecoder.decode(jsonObj_.optString("pic", "")));
                    user.setNickname(URLDecoder.decode(jsonObj_.optString("nickname", "")));
                    user.setSingerlvl(jsonObj_.optString("singerlvl", ""));
                    // onlinestatus defaults to "" here, not "1".
                    user.setOnlinestatus(jsonObj_.optString("onlinestatus", ""));
                    arrayList.add(user);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNotifier.notifyFamilyCurrentSingerRankLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<UserInfo>) null);
            return;
        }
        RoomNotifier.notifyFamilyCurrentSingerRankLoaded(LiveConstants.LoadResult.SUCCESS, arrayList);
    }
}
