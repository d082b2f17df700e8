/*
 * Copies a user profile's flat keys into string fields without failing on absent ones, since
 * optString gives empty strings. The nickname is URL-decoded, and the change type is read from
 * "chgtype".
 */
package cn.zenrevik.ui.room.message;

import java.net.URLDecoder;

import org.json.JSONObject;

public class UserProfile {
    public String id;
    public String rid;
    public String nickname;
    public String pic;
    public String online;
    public String changeType;

    public static UserProfile parse(JSONObject jsonObj) {
        UserProfile profile = new UserProfile();
        profile.id = jsonObj.optString("id");
        profile.rid = jsonObj.optString("rid");
        profile.nickname = URLDecoder.decode(jsonObj.optString("nickname"));
        profile.pic = jsonObj.optString("pic");
        profile.online = jsonObj.optString("online");
        profile.changeType = jsonObj.optString("chgtype");
        return profile;
    }
}
