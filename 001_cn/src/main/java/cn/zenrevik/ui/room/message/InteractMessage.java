/*
 * Parses an interaction event: "type" is parsed from a string, and the id and URL-decoded name are
 * taken from the first user in each of the "fuser" and "tuser" arrays.
 */
package cn.zenrevik.ui.room.message;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractMessage {
    public int type;
    public long fromId;
    public String fromName;
    public long toId;
    public String toName;
    public int status;
    public int kind;

    public static InteractMessage parse(JSONObject jsonObj) {
        InteractMessage interactMessage = new InteractMessage();
        // Integer.valueOf throws NumberFormatException when "type" is absent, because optString
        // then returns an empty string.
        interactMessage.type = Integer.valueOf(jsonObj.optString("type"));

        JSONObject fObj = null;
        try {
            // A missing array or element only prints the JSONException; fObj or tObj then stays
            // null, and the reads below throw NullPointerException to the caller.
            JSONArray fuser = jsonObj.getJSONArray("fuser");
            fObj = fuser.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject tObj = null;
        try {
            JSONArray fuser = jsonObj.getJSONArray("tuser");
            tObj = fuser.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        interactMessage.fromId = Long.valueOf(fObj.optString("id"));
        interactMessage.fromName = URLDecoder.decode(fObj.optString("name"));
        interactMessage.toId = Long.valueOf(tObj.optString("id"));
        interactMessage.toName = URLDecoder.decode(tObj.optString("name"));
        return interactMessage;
    }
}
