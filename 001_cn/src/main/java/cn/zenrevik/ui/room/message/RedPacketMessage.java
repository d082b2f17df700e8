/*
 * Parses a red-packet grab event. The grabbing user's id, rid, identity, chat id, online status,
 * badge and nickname come from the first "user" element, while the packet id, grabbed coin amount
 * and greetings come from the top level. Any exception, including a missing or empty "user" array,
 * yields null.
 */
package cn.zenrevik.ui.room.message;

import cn.zenrevik.base.UserPair;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketMessage {
    public String id;
    public String rid;
    public String nickname;
    public String onlineStatus;
    public String chatId;
    public int identity;
    public String userBadge;

    public String packetId;  //红包id
    public String getCoin;  //用户抢到的金币值
    public String greetings;   //用户的祝福语
    public UserPair extInfo;

    public static RedPacketMessage parse(JSONObject jsonObj) {
        RedPacketMessage redPacketMessage = new RedPacketMessage();
        try {
            JSONArray userArray = jsonObj.getJSONArray("user");
            JSONObject element = userArray.getJSONObject(0);
            if (element != null) {
                // Missing strings default to empty and identity defaults to 0; the coin amount
                // stays a string, with "0" as its default.
                redPacketMessage.id = element.optString("id", "");
                redPacketMessage.identity = element.optInt("identity", 0);
                redPacketMessage.rid = element.optString("rid", "");
                redPacketMessage.chatId = element.optString("chatid", "");
                redPacketMessage.nickname = URLDecoder.decode(element.optString("nickname"));
                redPacketMessage.onlineStatus = element.optString("onlinestatus", "");
                redPacketMessage.userBadge = element.optString("userbadge", "");

                // These packet fields live on the outer object, not on the user entry, yet they
                // are read only when the user entry exists.
                redPacketMessage.packetId = jsonObj.optString("packetid", ""); //这是红包id
                redPacketMessage.getCoin = jsonObj.optString("getcoin", "0");
                // Decoded as UTF-8; like the nickname, any "+" becomes a space.
                redPacketMessage.greetings = URLDecoder.decode(jsonObj.optString("greetings"), "utf-8");

                JSONObject jsonObject = jsonObj.optJSONObject("ext");
                if (jsonObject != null) {
                    redPacketMessage.extInfo = UserPair.parseUserPair(jsonObject);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return redPacketMessage;
    }
}
