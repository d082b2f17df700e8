/*
 * Response type for the playback request, parsed through RoomJsonParser. doParse only delegates to
 * the parent, and this class never fills items or sets serverTime itself.
 */
package cn.zenrevik.mod.playback;

import cn.zenrevik.mod.audiolive.RoomJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlayBackResult extends RoomJsonParser {

    private List<PlayBackItem> items;
    private long serverTime;

    public PlayBackResult() {
        items = new ArrayList<PlayBackItem>();
        serverTime = 0;
    }

    @Override
    protected void doParse(Object obj) throws JSONException {
        super.doParse(obj);
    }

    public List<PlayBackItem> getItems() {
        return items;
    }

    public long getServerTime() {
        return serverTime;
    }
}
