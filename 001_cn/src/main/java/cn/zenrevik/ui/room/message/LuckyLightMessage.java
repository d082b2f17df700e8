/*
 * Parses a lucky-light event into three parts. Sender and receiver details come from the first
 * entries of "fuser" and "tuser", the gift id comes with its looked-up name, and "giftlist" yields
 * a list of GiftMessage entries. Gift names come from the room manager's gift info, with fixed
 * fallback labels when the id is empty or unknown. Only NumberFormatException is caught, which
 * turns a non-numeric "gid" into a null result.
 */
package cn.zenrevik.ui.room.message;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckyLightMessage {
    public String fromId;
    public String toId;
    public String giftId;
    public String fromOnlineStatus;
    public String toOnlineStatus;
    public String fromNickname;
    public String toNickname;
    public String giftName;
    public ArrayList<GiftMessage> gifts;

    public static LuckyLightMessage parse(JSONObject jsonObject) {
        LuckyLightMessage luckyLightMessage = new LuckyLightMessage();
        try {
            JSONArray array = jsonObject.optJSONArray("fuser");
            // A missing array leaves these fields null. If the first element isn't an object,
            // optJSONObject returns null and the chained call throws NullPointerException, which
            // is not caught.
            if (array != null) {
                luckyLightMessage.fromId = array.optJSONObject(0).optString("id");
                luckyLightMessage.fromOnlineStatus = array.optJSONObject(0).optString("onlinestatus");
                luckyLightMessage.fromNickname = URLDecoder.decode(array.optJSONObject(0).optString("nickname"));
            }
            array = jsonObject.optJSONArray("tuser");
            if (array != null) {
                luckyLightMessage.toId = array.optJSONObject(0).optString("id");
                luckyLightMessage.toOnlineStatus = array.optJSONObject(0).optString("onlinestatus");
                luckyLightMessage.toNickname = URLDecoder.decode(array.optJSONObject(0).optString("nickname"));
            }
            luckyLightMessage.giftId = jsonObject.optString("gid");
            // An empty or absent "gid" skips the lookup and uses the lucky-light label; a known
            // numeric id uses the stored gift name.
            if (StringUtils.isNotEmpty(luckyLightMessage.giftId)) {
                GifInfo info = LoginManager.getRoomManager().getGiftInfo(Integer.parseInt(luckyLightMessage.giftId));
                if (info != null) {
                    luckyLightMessage.giftName = info.getName();
                } else {
                    luckyLightMessage.giftName = "幸运灯";
                }
            } else {
                luckyLightMessage.giftName = "幸运灯";
            }
            array = jsonObject.optJSONArray("giftlist");
            if (array != null) {
                // gifts stays null when "giftlist" is absent, and is an empty list when the array
                // is empty.
                luckyLightMessage.gifts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Non-object entries are skipped, but an object with no "gift" array is still
                    // added, with giftId 0, count 0 and a null name.
                    if (object != null) {
                        GiftMessage giftMessage = new GiftMessage();
                        JSONArray giftList = object.optJSONArray("gift");
                        if (giftList != null) {
                            // Only the first gift of each entry is read; optInt gives 0 for a
                            // missing "gid" or "cnt".
                            JSONObject giftObj = giftList.optJSONObject(0);
                            giftMessage.giftId = giftObj.optInt("gid");
                            GifInfo info = LoginManager.getRoomManager().getGiftInfo(giftMessage.giftId);
                            if (info != null) {
                                giftMessage.giftName = info.getName();
                            } else {
                                giftMessage.giftName = "礼物";
                            }
                            giftMessage.count = giftObj.optInt("cnt");
                        }
                        luckyLightMessage.gifts.add(giftMessage);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        return luckyLightMessage;
    }

}
