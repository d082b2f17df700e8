/*
 * Builds an audio room's state from a JSON object: allow and bg values, a topic and the users on
 * the mic. fromJS reads the scalar fields with defaults. It hands each userlist entry to
 * JoinUserInfo.fromJS and marks every parsed user as joining.
 */
package cn.zenrevik.base.bean.audiolive;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioShow {

    private int allow;
    private int bg;
    private String topic;
    private LinkedList<JoinUserInfo> miclist;

    public int getAllow() {
        return allow;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public LinkedList<JoinUserInfo> getMiclist() {
        return miclist;
    }

    public void setMiclist(LinkedList<JoinUserInfo> miclist) {
        this.miclist = miclist;
    }

    /**
     * Returns null for a null object. A missing allow or bg reads as 0, and a missing topic reads
     * as an empty string.
     */
    public static AudioShow fromJS(JSONObject jSObj) {
        AudioShow as = null;
        if (jSObj != null) {
            as = new AudioShow();
            as.setAllow(jSObj.optInt("allow", 0));
            as.setBg(jSObj.optInt("bg", 0));
            as.setTopic(jSObj.optString("topic", ""));

            JSONArray jsonArray = jSObj.optJSONArray("userlist");
            // When userlist is absent or empty, miclist stays null rather than becoming an empty
            // list, so getMiclist can return null.
            if (jsonArray != null && jsonArray.length() > 0) {
                LinkedList<JoinUserInfo> inlist = new LinkedList<JoinUserInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, and fromJS
                    // then returns null, so such entries are dropped. For example,
                    // [{...},"x",{...}] gives two users.
                    JoinUserInfo jo = JoinUserInfo.fromJS(jsonArray.optJSONObject(i));
                    if (jo != null) {
                        // Overrides the type mapping done in JoinUserInfo.fromJS, so a user with
                        // type 3 still ends up joining.
                        jo.joinType = JoinUserInfo.JoinTypeEnum.joining;
                        inlist.add(jo);
                    }
                }
                as.setMiclist(inlist);
            }

        }
        return as;
    }

}
