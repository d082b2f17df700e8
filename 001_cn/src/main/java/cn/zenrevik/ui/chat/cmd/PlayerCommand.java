/*
 * Handles a player control message whose value field holds a nested JSON string; type pause or
 * restore sets a flag that is never cleared and notifies the room, other types do nothing.
 */
package cn.zenrevik.ui.chat.cmd;

import cn.zenrevik.mod.live3.RoomNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerCommand {

    private boolean paused;

    private boolean restored;

    public boolean handle(JSONObject jobj) {

        try {
            // A missing value gives an empty string that new JSONObject rejects; the catch still
            // returns true, so handle returns true on every path.
            String value = jobj.optString("value", "");
            String type = new JSONObject(value).optString("type");
            if ("pause".equals(type)) {
                paused = true;
                RoomNotifier.notifyRoomClosed();
            } else {
                if ("restore".equals(type)) {
                    restored = true;
                    RoomNotifier.notifyRoomResumed();
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRestored() {
        return restored;
    }

}
