/*
 * Holds one chat peer's user id, nickname, picture URL, chat id and online status, built either
 * from explicit values or from a JSON object. The JSON constructor URL-decodes the nickname as
 * UTF-8 and keeps the raw text if decoding throws. Equality and hashing use only the user id.
 * Every construction reads a colour from MainActivity's resources, so the MainActivity singleton
 * must exist before any instance is created.
 */
package cn.zenrevik.ui.chat.gift;

import android.text.TextUtils;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserInfo {
    private static final String KEY_ID = "id";
    private static final String KEY_CHAT_ID = "chatid";
    private static final String KEY_ONLINE_STATUS = "onlinestatus";
    private static final String KEY_UID = "uid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_PIC = "pic";
    private static final String KEY_SEX = "sex";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_CONSU_LEVEL = "consulevel";
    private static final String KEY_SCORE_COLOR =  "scorecolor";
    private static final String KEY_SIGNATURE = "signature";
    private static final String KEY_ULOCATION = "ulocation";

    private String userId;
    private String nickname;
    private String pic;


    private int level;

    /**
     * Evaluated in every constructor before its body runs, so MainActivity.getInstance() must not
     * be null at that point.
     */
    private int chatColor = MainActivity.getInstance().getResources().getColor(R.color.chat_msg_chat_private);

    public String chatId;
    /**
     * The default of 1 is replaced in both constructors; the JSON constructor sets 0 when the key
     * is absent, since optInt falls back to 0.
     */
    public int onlineStatus = 1;

    public ChatUserInfo(String uid, String unick, String upic, String chatId, int onlineStatus) {
        this.userId = uid;
        this.nickname = unick;
        this.pic = upic;
        this.chatId = chatId;
        this.onlineStatus = onlineStatus;
    }

    public ChatUserInfo(JSONObject obj) throws JSONException {
        // The user id comes from the "id" key, not "uid"; optString yields an empty string rather
        // than throwing when a key is missing.
        this.userId = obj.optString(KEY_ID);
        this.nickname = obj.optString(KEY_NICKNAME);
        try {
            // Decoding turns "+" into a space and %XX escapes into characters, e.g. "a%20b"
            // becomes "a b"; a malformed escape throws and the catch puts back the undecoded text.
            nickname = URLDecoder.decode(nickname, "utf-8");
        } catch (Exception e) {
            nickname = obj.optString(KEY_NICKNAME);
            e.printStackTrace();
        }
        this.pic = obj.optString(KEY_PIC);
        this.chatId = obj.optString(KEY_CHAT_ID);
        onlineStatus = obj.optInt(KEY_ONLINE_STATUS);
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Only the first constructor can leave nickname null; this returns "" in that case.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? "" : nickname;
    }

    public int getLevel() {
        return level;
    }

    public int getChatColor() {
        return chatColor;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatUserInfo)) return false;

        ChatUserInfo chatUserInfo = (ChatUserInfo) o;

        // Only the user id is compared, so two entries with the same id but different nicknames
        // count as equal, which matches hashCode.
        if (!userId.equals(chatUserInfo.userId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }
}
