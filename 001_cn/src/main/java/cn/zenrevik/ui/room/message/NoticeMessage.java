/*
 * Builds NoticeMessage objects from two layouts: parse reads the receiver and the text, and
 * parseSender reads the sender from an underscore-joined "fn". Both return null only when "value"
 * is missing.
 */
package cn.zenrevik.ui.room.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeMessage {

    public String fromId;
    public String fromRid;

    public String fromName;
    public String text;

    public String toName;
    public String toId;

    public int kind;
    public int level;

    public static NoticeMessage parse(JSONObject jsonObj) {
        NoticeMessage noticeMessage = new NoticeMessage();
        try {
            // The receiver id is read from the key "tocid"; optString gives empty strings when
            // there is no receiver.
            noticeMessage.toId = jsonObj.optString("tocid");
            noticeMessage.toName = jsonObj.optString("tn");
            noticeMessage.text = jsonObj.getString("value");
        } catch (JSONException e) {
            noticeMessage = null;
        }
        return noticeMessage;
    }

    public static NoticeMessage parseSender(JSONObject jsonObj) {
        NoticeMessage noticeMessage = new NoticeMessage();
        try {
            noticeMessage.fromId = jsonObj.optString("fcid");
            String fnStr = jsonObj.optString("fn");
            // "system" is kept whole as the name and leaves fromRid null.
            if ("system".equals(fnStr)) {
                noticeMessage.fromName = fnStr;
            } else {
                // Unlike ChatMessage.parse, each cut happens only when an underscore exists, so a
                // short "fn" never throws. Example: "a_b_7_Ann" becomes "b_7_Ann", then "7_Ann",
                // giving fromRid "7" and fromName "Ann"; "a_b" leaves both fields null.
                int pos = fnStr.indexOf("_");
                if (pos >= 0) {
                    fnStr = fnStr.substring(pos + 1);
                }
                pos = fnStr.indexOf("_");
                if (pos >= 0) {
                    fnStr = fnStr.substring(pos + 1);
                    if (!TextUtils.isEmpty(fnStr)) {
                        pos = fnStr.indexOf("_");
                        if (pos >= 0) {
                            noticeMessage.fromRid = fnStr.substring(0, pos);
                            noticeMessage.fromName = fnStr.substring(pos + 1);
                        }
                    }
                }
            }
            noticeMessage.text = jsonObj.getString("value");
        } catch (JSONException e) {
            noticeMessage = null;
        }

        return noticeMessage;
    }
}
