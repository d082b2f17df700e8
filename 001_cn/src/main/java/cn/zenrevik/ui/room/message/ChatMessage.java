/*
 * Turns a chat JSON object into a ChatMessage in one of two ways. parse splits the sender and the
 * optional receiver out of underscore-joined strings, and returns null when a required key is
 * missing or a string is malformed. parseWithDefaults reads separate flat keys, fills absent ones
 * with defaults and never returns null. It also builds a UserPair from an "ext" object and copies
 * the message's names, identities and badges into it.
 */
package cn.zenrevik.ui.room.message;

import android.text.TextUtils;

import cn.zenrevik.base.UserPair;
import cn.zenrevik.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {
    public String fromId;
    public String fromRid;
    public String fromName;
    public String toId;
    public String toRid;
    public String toName;
    public String text;
    public int index;
    public int type;

    public int fromIdentity; //发言人身份
    public int toIdentity;   //回复人身份
    public String fromBadge; //发言人勋章
    public String toBadge;   //回复人勋章

    /**
     * Set only by parseWithDefaults, and only when "ext" is present and parses to a non-null pair.
     */
    public UserPair extInfo;

    /**
     * "fn" and "tn" are underscore-separated strings; the leading segments are skipped
     * and the last two hold the rid and the name.
     */
    public static ChatMessage parse(JSONObject jsonObj) {
        ChatMessage chatMessage = new ChatMessage();
        try {
            // getString throws JSONException when "fcid", "fn" or "value" is missing, and parse
            // then returns null; "tn" is read with optString, so an absent receiver gives an empty
            // string.
            chatMessage.fromId = jsonObj.getString("fcid");
            String fnStr = jsonObj.getString("fn");
            String toUserInfo = jsonObj.optString("tn");
            chatMessage.text = jsonObj.getString("value");
            try {
                // Each indexOf returns -1 when no underscore is left, and substring(0, -1) then
                // throws IndexOutOfBoundsException, so an "fn" with fewer than two underscores
                // makes parse return null. Example: "a_b_7_Ann" leaves "7_Ann" after two cuts,
                // giving fromRid "7" and fromName "Ann".
                int pos = fnStr.indexOf("_");
                fnStr.substring(0, pos);
                fnStr = fnStr.substring(pos + 1);
                pos = fnStr.indexOf("_");
                fnStr.substring(0, pos);
                fnStr = fnStr.substring(pos + 1);
                if (!TextUtils.isEmpty(fnStr)) {
                    pos = fnStr.indexOf("_");
                    // A remainder with no underscore leaves fromRid and fromName null without
                    // failing; any later underscores stay in the name, so "7_A_B" gives the name
                    // "A_B".
                    if (pos >= 0) {
                        chatMessage.fromRid = fnStr.substring(0, pos);
                        chatMessage.fromName = fnStr.substring(pos + 1);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.e("ChatMsg", "parseJsonToChatMsg error 1");
                return null;
            }
            try {
                // With no receiver, the three receiver fields become empty strings rather than
                // null.
                if (TextUtils.isEmpty(toUserInfo)) {
                    chatMessage.toId = "";
                    chatMessage.toRid = "";
                    chatMessage.toName = "";
                } else {
                    // The first segment is the receiver id and the next two are dropped, so "tn"
                    // needs three underscores before the rid; "1_x_y_7_Bob" gives toId "1", toRid
                    // "7" and toName "Bob".
                    int pos = toUserInfo.indexOf("_");
                    chatMessage.toId = toUserInfo.substring(0, pos);
                    toUserInfo = toUserInfo.substring(pos + 1);
                    pos = toUserInfo.indexOf("_");
                    toUserInfo.substring(0, pos);
                    toUserInfo = toUserInfo.substring(pos + 1);
                    pos = toUserInfo.indexOf("_");
                    toUserInfo.substring(0, pos);
                    toUserInfo = toUserInfo.substring(pos + 1);
                    if (!TextUtils.isEmpty(toUserInfo)) {
                        pos = toUserInfo.indexOf("_");
                        if (pos >= 0) {
                            chatMessage.toRid = toUserInfo.substring(0, pos);
                            chatMessage.toName = toUserInfo.substring(pos + 1);
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.e("ChatMsg", "parseJsonToChatMsg error 2");
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return chatMessage;
    }

    public static ChatMessage parseWithDefaults(JSONObject jsonObj) {
        ChatMessage msg = new ChatMessage();
        // Every read supplies a default, so missing keys give "0" ids, empty strings or identity
        // 0; "fn" and "tn" are taken whole, without the underscore splitting that parse uses.
        msg.fromId = jsonObj.optString("fcid", "0");
        msg.fromName = jsonObj.optString("fn", "");
        msg.fromRid = jsonObj.optString("frid", "0");
        msg.toId = jsonObj.optString("tcid", "0");
        msg.toName = jsonObj.optString("tn", "");
        msg.toRid = jsonObj.optString("trid", "0");
        msg.text = jsonObj.optString("value", "");
        msg.fromIdentity = jsonObj.optInt("fidentity", 0);
        msg.toIdentity = jsonObj.optInt("tidentity", 0);
        msg.fromBadge = jsonObj.optString("fuserbadge", "");
        msg.toBadge = jsonObj.optString("tuserbadge", "");

        JSONObject jsonObject = jsonObj.optJSONObject("ext");
        if (jsonObject != null) {
            msg.extInfo = UserPair.parseUserPair(jsonObject);
            if (msg.extInfo != null) {
                // Overwrites the pair's names and identity types with the message's own fields;
                // the two badges are stored through setBirthday and setSecondBirthday.
                msg.extInfo.setNickname(msg.fromName);
                msg.extInfo.setSecondNickname(msg.toName);
                msg.extInfo.setIdType(msg.fromIdentity);
                msg.extInfo.setSecondIdType(msg.toIdentity);
                msg.extInfo.setBirthday(msg.fromBadge);
                msg.extInfo.setSecondBirthday(msg.toBadge);
            }
        }
        return msg;
    }
}
