/*
 * Builds GiftMessage objects from three JSON layouts. parse and parseLocal read flat keys such as
 * "fid", "tid", "gid" and "cnt", and take the current room's singer as the receiver when "tid" is
 * empty; they differ in where the gift name comes from, the room manager's gift info or the gift
 * manager. parseTarget reads the sender and receiver from the first objects of the "user" and
 * "tuser" arrays, looks the gift up in either the booked or the regular gift manager, and turns
 * any exception into null. parseDefault is parseTarget with the regular manager, and every path
 * attaches a UserPair when an "ext" object is present.
 */
package cn.zenrevik.ui.room.message;

import cn.zenrevik.base.UserPair;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.ui.chat.gift.Gift;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftMessage {
    public long fromId;//发送者id
    public String fromName;//发送者昵称
    public long toId;//接收者id
    public String toName;//接收者名称
    public int giftId;//礼物id
    public String giftName;//礼物名字
    public int count;//礼物数量
    public String sourceName;
    public String sourceId;
    public int fromIdentity; //发送者身份
    public String fromOnlineStatus; //发送者在线状态
    public int flag;
    public UserPair extInfo;

    public static GiftMessage parse(JSONObject jsonObj) {
        GiftMessage giftMessage = new GiftMessage();
        // Requires a current room; the singer's id is the default receiver id and also decides
        // when the receiver name is replaced.
        UserInfo userInfo = LoginManager.getRoomManager().getCurrentRoom().getSingerInfo();
        String gid = jsonObj.optString("gid", "");
        jsonObj.optString("frid", "");
        jsonObj.optString("trid", "");
        giftMessage.fromIdentity = jsonObj.optInt("fidentity", 0);
        // Long.valueOf here and the Integer.valueOf calls below sit outside any catch, so a
        // non-numeric "fid", "tid", "gid" or "cnt" propagates NumberFormatException to the caller.
        giftMessage.fromId = Long.valueOf(jsonObj.optString("fid", "0"));

        try {
            // If decoding fails, fromName stays null; the receiver name below uses the
            // one-argument decode, which throws no checked exception.
            giftMessage.fromName = URLDecoder.decode(jsonObj.optString("fn", ""), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        giftMessage.fromOnlineStatus = jsonObj.optString("fonlinestatus", "1");
        String toId = jsonObj.optString("tid", "");
        // An empty "tid" means the gift goes to the singer, so the singer's id is parsed as the
        // receiver id.
        if ("".equals(toId)) {
            giftMessage.toId = Long.valueOf(userInfo.getId());
        } else {
            giftMessage.toId = Long.valueOf(toId);
        }
        giftMessage.toName = URLDecoder.decode(jsonObj.optString("tn", ""));
        // When "gid" is absent, giftId becomes 999999, but the lookup below is given the empty gid
        // string; Integer.valueOf throws there, and the catch leaves giftName null.
        giftMessage.giftId = Integer.valueOf(jsonObj.optString("gid", "999999"));
        giftMessage.count = Integer.valueOf(jsonObj.optString("cnt", "1"));

        // Both an empty "tid" and a "tid" equal to the singer's id replace the decoded "tn" with
        // the fixed singer label.
        if ("".equals(toId) || toId.equals(userInfo.getId())) {
            giftMessage.toName = "主播";
        }

        try {
            // A known id gives the room's gift name; an unknown one gives the generic gift label.
            GifInfo info = LoginManager.getRoomManager().getGiftInfo(Integer.valueOf(gid).intValue());
            if (info != null) {
                giftMessage.giftName = info.getName();
            } else {
                giftMessage.giftName = "礼物";
            }
        } catch (Throwable e) {
        }

        JSONObject jsonObject = jsonObj.optJSONObject("ext");
        if (jsonObject != null) {
            giftMessage.extInfo = UserPair.parseUserPair(jsonObject);
        }

        return giftMessage;
    }

    public static GiftMessage parseDefault(JSONObject jsonObj) {
        // Uses the regular gift manager for the name lookup.
        return parseTarget(jsonObj, false);
    }

    /**
     * Every step sits in one try, so a missing "user" array, a non-numeric "id" or "gid", or a
     * decoding error returns null rather than a partly filled message; the receiver id is not set
     * on this path.
     */
    public static GiftMessage parseTarget(JSONObject jsonObj, boolean isBooked) {
        GiftMessage giftMessage = new GiftMessage();

        try {
            JSONArray user = jsonObj.optJSONArray("user");
            JSONObject obj = user.optJSONObject(0);
            JSONArray tuser = null;
            tuser = jsonObj.optJSONArray("tuser");
            JSONObject to_obj = null;
            if (tuser != null) {
                to_obj = tuser.optJSONObject(0);
            }
            // Only the first element of "user" and the first element of "tuser" are read.
            giftMessage.fromId = Long.valueOf(obj.optString("id"));
            UserInfo userInfo = LoginManager.getRoomManager().getUserInfo(String.valueOf(giftMessage.fromId));
            // The identity comes from the room manager's cached user, not from the JSON, and stays
            // 0 when the user is unknown or has no identity.
            if (userInfo != null && StringUtils.isNotEmpty(userInfo.getIdentity()))
                giftMessage.fromIdentity = Integer.parseInt(userInfo.getIdentity());
            giftMessage.fromName = URLDecoder.decode(obj.optString("nickname"), "utf-8");
            giftMessage.fromOnlineStatus = obj.optString("onlinestatus");

            String toName = null;
            if (to_obj != null) {
                toName = to_obj.optString("nickname");
            }

            // With no "tuser" array or an empty nickname, the receiver is shown with the singer
            // label.
            giftMessage.toName = StringUtils.isNotEmpty(toName) ? URLDecoder.decode(toName, "utf-8") : "主播";
            giftMessage.giftId = Integer.valueOf(jsonObj.optString("gid"));
            // Here "cnt" is read as an int with a default of 1, whereas parse and parseLocal parse
            // it from a string.
            giftMessage.count = jsonObj.optInt("cnt", 1);

            // isBooked picks the booked gift manager; both lookups take the gift id as a string.
            Gift gift = isBooked ? LoginManager.getBookedGiftManager().getGift(String.valueOf(giftMessage.giftId)) : LoginManager.getGiftManager().getGift(String.valueOf(giftMessage.giftId));

            if (gift != null) {
                giftMessage.giftName = gift.getName();
            } else {
                giftMessage.giftName = "礼物";
            }

            JSONObject jsonObject = jsonObj.optJSONObject("ext");
            if (jsonObject != null) {
                giftMessage.extInfo = UserPair.parseUserPair(jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return giftMessage;
    }

    /**
     * Reads the same flat keys and uses the same singer fallback as parse, but the gift name comes
     * from the gift manager. The lookup and the "ext" parsing share one catch, so a throw during
     * the lookup also skips the "ext" parsing.
     */
    public static GiftMessage parseLocal(JSONObject jsonObj) {
        GiftMessage giftMessage = new GiftMessage();
        UserInfo userInfo = LoginManager.getRoomManager().getCurrentRoom().getSingerInfo();
        String gid = jsonObj.optString("gid", "");
        jsonObj.optString("frid", "");
        jsonObj.optString("trid", "");
        giftMessage.fromIdentity = jsonObj.optInt("fidentity", 0);
        giftMessage.fromId = Long.valueOf(jsonObj.optString("fid", "0"));

        try {
            giftMessage.fromName = URLDecoder.decode(jsonObj.optString("fn", ""), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        giftMessage.fromOnlineStatus = jsonObj.optString("fonlinestatus", "1");
        String toId = jsonObj.optString("tid", "");
        if ("".equals(toId)) {
            giftMessage.toId = Long.valueOf(userInfo.getId());
        } else {
            giftMessage.toId = Long.valueOf(toId);
        }
        giftMessage.toName = URLDecoder.decode(jsonObj.optString("tn", ""));
        giftMessage.giftId = Integer.valueOf(jsonObj.optString("gid", "999999"));
        giftMessage.count = Integer.valueOf(jsonObj.optString("cnt", "1"));

        if ("".equals(toId) || toId.equals(userInfo.getId())) {
            giftMessage.toName = "主播";
        }

        try {
            // Looks the gift up by the raw "gid" string, so an absent "gid" searches for the empty
            // string.
            Gift gift = LoginManager.getGiftManager().getGift(gid);
            if (gift != null) {
                giftMessage.giftName = gift.getName();
            } else {
                giftMessage.giftName = "礼物";
            }

            JSONObject jsonObject = jsonObj.optJSONObject("ext");
            if (jsonObject != null) {
                giftMessage.extInfo = UserPair.parseUserPair(jsonObject);
            }
        } catch (Throwable e) {

        }

        return giftMessage;
    }
}
