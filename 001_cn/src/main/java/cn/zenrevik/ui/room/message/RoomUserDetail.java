/*
 * Copies the first element of "user" into string fields, URL-decoding both the name and the
 * nickname.
 */
package cn.zenrevik.ui.room.message;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserDetail {
    public String id;
    public String identity;
    public String name;
    public String rid;
    public String rank;
    public String nickname;
    public String chatId;
    public String onlineStatus;
    public String userBadge;

    public static RoomUserDetail parse(JSONObject jsonObj) {
        RoomUserDetail roomUserDetail = new RoomUserDetail();
        try {
            // A missing "user" key throws JSONException, which is only logged, so an object with
            // every field null is returned; an empty array returns null.
            JSONArray userArray = jsonObj.getJSONArray("user");
            if (userArray == null || userArray.length() == 0) {
                return null;
            }

            JSONObject element = userArray.getJSONObject(0);
            if (element != null) {
                // optString gives empty strings for absent keys, so once the element exists none
                // of these fields is left null.
                roomUserDetail.id = element.optString("id");
                roomUserDetail.identity = element.optString("identity");
                roomUserDetail.rid = element.optString("rid");
                roomUserDetail.rank = element.optString("rank");
                roomUserDetail.name = URLDecoder.decode(element.optString("name"));
                roomUserDetail.nickname = URLDecoder.decode(element.optString("nickname"));
                roomUserDetail.chatId = element.optString("chatid");
                roomUserDetail.onlineStatus = element.optString("onlinestatus");
                roomUserDetail.userBadge = element.optString("userbadge");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roomUserDetail;
    }
}
