/*
 * Builds a gift event from a JSON message, producing a Gift and the sending user. The constructor
 * flag picks which of two parsers parse() runs; they read different keys and look gifts up in
 * different modules. An unknown gift id gets a generic name and coin "1", and on both paths the
 * image URL is derived from the gift id. Two commands are equal when their gifts and users are
 * equal.
 */
package cn.zenrevik.ui.chat.cmd;

import android.util.Log;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.ui.chat.gift.ChatUserInfo;
import cn.zenrevik.ui.chat.gift.Gift;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftCommand {

    public static final String TYPE_GIFT = "gift";

    private static final String LOG_TAG = "GiftCmd";

    /**
     * 礼物
     */
    private Gift gift;

    /**
     * 当前钱包币值
     */
    private int currentCoin;

    /**
     * 用户
     */
    private ChatUserInfo user;

    /**
     * 是否是自己
     */
    private final boolean fromSelf;

    public GiftCommand(boolean isSelf) {
        fromSelf = isSelf;
    }

    public Gift getGift() {
        return gift;
    }

    public String getGiftName() {
        return gift.getName();
    }

    public String getGiftImage() {
        return gift.getImageUrl();
    }

    /**
     * getCount and getGiftCount both return gift.getSortOrder(); gift is set only by a successful
     * parse.
     */
    public int getGiftCount() {
        return gift.getSortOrder();
    }

    public int getCount() {
        return getGiftCount();
    }

    public int getGiftPrice() {
        return gift.getCoinValue();
    }

    public ChatUserInfo getUser() {
        return user;
    }

    /**
     * A true flag runs parseReceived, a false one parseSent; any exception, such as a missing key
     * or non-numeric count, is logged and becomes false, possibly leaving some fields set.
     */
    public boolean parse(JSONObject jobj) {
        try {
            if (fromSelf) {
                parseReceived(jobj);
            } else {
                parseSent(jobj);
            }
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            return false;
        }
    }

    private void parseReceived(JSONObject jobj) throws JSONException {
        String uid;
        String uname;
        String pic = "";

        // Defaults: fid "0", cnt "1", fonlinestatus 1, fchatid ""; a cnt such as "abc" makes
        // Integer.valueOf throw and parse return false.
        String giftId = jobj.optString("gid", "");
        uid = jobj.optString("fid", "0");
        int amount = Integer.valueOf(jobj.optString("cnt", "1"));
        try {
            // A decoding failure of the sender name falls back to an empty name instead of failing
            // the parse.
            uname = URLDecoder.decode(jobj.optString("fn", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            uname = "";
        }
        // The avatar comes from the user module's info for uid and stays empty when none is found.
        UserInfo userInfo = LoginManager.getUserModule().getUserInfo(uid);
        if (userInfo != null) {
            pic = userInfo.getPic();
        }
        int onlineStatus = jobj.optInt("fonlinestatus", 1);
        String chatid = jobj.optString("fchatid","");
        this.user = new ChatUserInfo(uid, uname, pic, chatid, onlineStatus);

        String coin;
        String name;
        Gift gift2 = LoginManager.getChatGiftModule().getGift(giftId);
        if (gift2 != null) {
            name = gift2.getName();
            coin = gift2.getCoin();
        } else {

            name = "礼物";
            coin = "1";
        }
        String imageUrl = "http://images.example/live/gift/" + giftId + "_50.png";
        boolean isPrecious = LoginManager.getChatGiftModule().getPreciousGiftIds().contains(giftId);
        // The precious flag is passed as 1 or 0, and the jump URL is empty on this path.
        this.gift = new Gift(giftId, name, imageUrl, isPrecious ? 1 : 0, coin, amount, "");
    }

    private void parseSent(JSONObject jobj) throws JSONException {
        // 我发送礼物
        JSONArray jarr = jobj.getJSONArray("user");
        JSONObject userObj = jarr.getJSONObject(0);
        this.user = new ChatUserInfo(userObj);
        String giftId = jobj.optString("gid", "");
        int amount = jobj.optInt("cnt", 1);
        Gift giftItem = LoginManager.getGiftModule().getGift(giftId);
        String coin;
        String name;
        if (giftItem != null) {
            name = giftItem.getName();
            coin = giftItem.getCoin();
        } else {
            name = "礼物";
            coin = "1";
        }
        String imageUrl = "http://images.example/live/gift/" + giftId + "_50.png";
        boolean isPrecious = LoginManager.getGiftModule().getPreciousGiftIds().contains(giftId);
        String jumpUrl = jobj.optString("preciousUrl", "");
        this.gift = new Gift(giftId, name, imageUrl, isPrecious ? 1 : 0, coin, amount, jumpUrl);
        // currentcoin arrives as a string; absent gives 0, while a non-numeric value throws and
        // parse returns false.
        this.currentCoin = Integer.parseInt(jobj.optString("currentcoin", "0"));
    }

    @Override
    public boolean equals(Object giftCmd) {
        if (this == giftCmd) {
            return true;
        } else if (!(giftCmd instanceof GiftCommand)) {
            return false;
        }
        GiftCommand cmd = (GiftCommand) giftCmd;
        if (!this.gift.equals(cmd.gift)) {
            return false;
        } else if (!this.user.equals(cmd.user)) {
            return false;
        }
        return true;
    }

}
