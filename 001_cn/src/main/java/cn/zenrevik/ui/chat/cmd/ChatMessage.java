/*
 * Parses a chat message from JSON: words URL-decoded as UTF-8, plus the sender built from the
 * first element of the user array.
 */
package cn.zenrevik.ui.chat.cmd;

import cn.zenrevik.ui.chat.gift.ChatUserInfo;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessage {

    /**
     * 消息内容
     */
    private String words;

    protected ChatUserInfo user;

    public String getWords() {
        return words;
    }

    public ChatUserInfo getUser() {
        return user;
    }

    public boolean parse(JSONObject jobj) {
        // Any failure returns false; by then words may already be replaced while user keeps its
        // earlier value.
        try {
            words = URLDecoder.decode(jobj.getString("words"), "utf-8");
            JSONArray jarr = jobj.getJSONArray("user");
            JSONObject userObj = jarr.getJSONObject(0);
            user = new ChatUserInfo(userObj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
