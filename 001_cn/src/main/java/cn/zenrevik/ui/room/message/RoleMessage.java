/*
 * Parses a role change for the first user in the "user" array into a numeric id, a decoded
 * nickname and a role. It attaches a UserPair from "ext" when that object is present.
 */
package cn.zenrevik.ui.room.message;

import cn.zenrevik.base.UserPair;
import cn.zenrevik.base.utils.StringUtils;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleMessage {
    public long id; //成员id
    public String nickname; //成员昵称
    public int role;
    public UserPair extInfo;

    public static RoleMessage parse(JSONObject jsonObj) {
        RoleMessage roleMessage = new RoleMessage();

        JSONObject obj = null;
        try {
            // A missing array or element is only logged, which leaves obj null, so the next reads
            // throw NullPointerException to the caller.
            JSONArray fuser = jsonObj.getJSONArray("user");
            obj = fuser.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Long.valueOf and Integer.valueOf throw NumberFormatException for an absent "id" or
        // "role", because optString then returns an empty string.
        roleMessage.id = Long.valueOf(obj.optString("id"));
        roleMessage.nickname = URLDecoder.decode(obj.optString("nickname"));
        roleMessage.role = Integer.valueOf(obj.optString("role"));
        JSONObject jsonObject = jsonObj.optJSONObject("ext");
        if (jsonObject != null) {
            roleMessage.extInfo = UserPair.parseUserPair(jsonObject);
            // Fall back to the nickname carried in "ext" when the user entry has none
            if (!StringUtils.isNotEmpty(roleMessage.nickname) && roleMessage.extInfo != null)
                roleMessage.nickname = roleMessage.extInfo.getNickname();
        }
        return roleMessage;
    }

}
