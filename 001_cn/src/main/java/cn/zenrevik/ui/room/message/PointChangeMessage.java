/*
 * Reads a point change for the first user in the "user" array: the id, the decoded nickname, the
 * point type and the signed change amount.
 */
package cn.zenrevik.ui.room.message;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointChangeMessage {
    public long id;
    public String nickname;
    public int pointType;
    public int change;  // 积分变化

    public static PointChangeMessage parse(JSONObject jsonObj) {
        PointChangeMessage pointChangeMessage = new PointChangeMessage();
        try {
            // getJSONArray throws rather than returning null when "user" is missing, so that case
            // reaches the catch and returns an object with id 0 and a null nickname; only an empty
            // array returns null.
            JSONArray userArray = jsonObj.getJSONArray("user");
            if (userArray == null || userArray.length() == 0) {
                return null;
            }

            JSONObject element = userArray.getJSONObject(0);
            if (element != null) {
                // A missing "id" makes Long.valueOf throw NumberFormatException, which is not
                // caught here.
                pointChangeMessage.id = Long.valueOf(element.optString("id"));
                pointChangeMessage.nickname = URLDecoder.decode(element.optString("nickname"));
                String pointType = element.optString("pointtype");
                // An empty "pointtype" or "change" leaves that field at 0.
                if (!"".equals(pointType)) {
                    pointChangeMessage.pointType = Integer.valueOf(pointType);
                }
                String change = element.optString("change");
                if (!"".equals(change)) {
                    pointChangeMessage.change = Integer.valueOf(change);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pointChangeMessage;
    }
}
