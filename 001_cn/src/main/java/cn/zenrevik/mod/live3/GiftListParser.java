/*
 * Parses the giftlist array into GifInfo entries, each with a count, a gift id, a version and an
 * icon derived from the gift id, and reports them through notifyFansGiftsLoaded. The raw body is
 * logged before parsing. Parsing is all or nothing: a missing array, a non-object element or a
 * non-numeric field reports FAILED with null, and no partial list is sent.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListParser extends ResponseParser {
    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyFansGiftsLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyFansGiftsLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        }
        // Logs the full response body at debug level under the show tag.
        Logger.debug("show", "giststore return=" + body);
        ArrayList<GifInfo> arrayList = new ArrayList<GifInfo>();
        try {
            JSONObject jsonobj = new JSONObject(body);
            // getJSONArray makes giftlist mandatory; an empty array gives SUCCESS with an empty
            // list.
            JSONArray giftlist = jsonobj.getJSONArray("giftlist");
            for (int i = 0; i < giftlist.length(); i++) {
                GifInfo giftinfo = new GifInfo();
                JSONObject gifts = giftlist.getJSONObject(i);
                // Each numeric field is read as a string and passed to Integer.parseInt. A missing
                // key yields "" and a NumberFormatException that fails the whole list, while a
                // JSON number such as 12 is read as "12" and parses.
                giftinfo.setCnt(Integer.parseInt(gifts.optString("cnt", "")));
                giftinfo.setGid(Integer.parseInt(gifts.optString("gid", "")));
                // The icon is looked up from the gid set on the line before, so this call must
                // stay after setGid.
                giftinfo.setIcon(GifInfo.getGiftSrc(giftinfo.getGid()));
                giftinfo.setVersion(Integer.parseInt(gifts.optString("version", "")));
                arrayList.add(giftinfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNotifier.notifyFansGiftsLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            RoomNotifier.notifyFansGiftsLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        }
        RoomNotifier.notifyFansGiftsLoaded(LiveConstants.LoadResult.SUCCESS, arrayList);
    }
}
