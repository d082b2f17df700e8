/*
 * Parses the "parkinglist" array of a reply into SofaInfo objects (id, ticket and user) and
 * reports them through RoomNotifier.notifyParkingListLoaded. A missing response, a decoding error
 * or a missing array reports FAILED with null. Otherwise SUCCESS is sent with whatever entries
 * parsed, which may be an empty list.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.SofaInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SofaListCallback extends ResponseParser {

    @Override
    public void parse(HttpResponse response) {
        if ((response == null) || (!response.isSuccess()) || (response.data == null)) {
            RoomNotifier.notifyParkingListLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        }
        String result = null;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyParkingListLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        }
        ArrayList<SofaInfo> rst = new ArrayList<SofaInfo>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws when the key is absent or not an array, and the outer catch
            // turns that into FAILED; an empty array still succeeds with an empty list.
            JSONArray array = jsonObject.getJSONArray("parkinglist");
            for (int i = 0; i < array.length(); i++) {
                SofaInfo sofaInfo = new SofaInfo();
                // A JSONException on one entry drops only that entry and keeps the rest.
                // optJSONObject gives null when an entry has no user object, and that null is what
                // UserInfo.fromJS then receives.
                try {
                    JSONObject js = array.getJSONObject(i);
                    sofaInfo.setId(js.optString("id"));
                    sofaInfo.setTicket(js.optString("ticket"));
                    sofaInfo.setUserInfo(UserInfo.fromJS(js.optJSONObject("user")));
                    rst.add(sofaInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            RoomNotifier.notifyParkingListLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        }
        RoomNotifier.notifyParkingListLoaded(LiveConstants.LoadResult.SUCCESS, rst);
    }

	@Override
	protected void reset() {

	}
}
