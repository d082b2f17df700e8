/*
 * Checks one playback message: it is valid only when the time string parses as an int and the
 * content parses as a JSON object. Otherwise the failure is logged and valid stays false. Only the
 * time is kept; the parsed JSON is dropped.
 */
package cn.zenrevik.mod.playback;

import cn.zenrevik.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBackMessage {
    private static final String TAG = "PlayBackMsg";

    private int time;
    private boolean valid = false;

    public PlayBackMessage(String time, String content) {
        try {
            // The time is parsed first, so a bad time skips the JSON check entirely and time stays
            // 0.
            this.time = Integer.parseInt(time);
            JSONObject obj = new JSONObject(content);
            if (obj != null) {
                valid = true;
            }
        } catch (NumberFormatException ex) {
            Logger.log(TAG, "time:" + time + " content:" + content + " isOk:" + valid);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log(TAG, "time:" + time + " content:" + content + " isOk:" + valid);
        }
    }


    public int getTime() {
        return time;
    }

    public boolean isValid() {
        return valid;
    }
}
