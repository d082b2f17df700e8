/*
 * Reads the coin value from the user object of the response and reports it as a one-element list
 * through notifyDefendRankLoaded. Only status "1" counts as success. Any other status, a failed
 * request or malformed JSON reports FAILED with a null list. The DefendInfo instance is kept in a
 * field and reused, so each successful parse overwrites its coin value and sends the same object
 * again.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DefendInfoParser extends ResponseParser {
    /**
     * Created on the first successful parse and reused afterwards. A listener that kept an earlier
     * list sees its element change when a later response is parsed.
     */
    DefendInfo defendInfo = null;

    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyDefendRankLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<DefendInfo>) null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyDefendRankLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<DefendInfo>) null);
            return;
        }
        ArrayList<DefendInfo> mDefendInfoList = new ArrayList<DefendInfo>();
        try {
            JSONObject jsonobj = new JSONObject(body);
            String status = jsonobj.optString("status", "");
            // user is read with getJSONObject before the status check, so a response without a
            // user object ends in the JSONException branch whatever its status.
            JSONObject user_ = jsonobj.getJSONObject("user");

            if ("1".equals(status)) {
                if (defendInfo == null) {
                    defendInfo = new DefendInfo();
                }
                JSONObject gold_coin_ = user_.getJSONObject("coin");
                // Only the coin value is set. A missing value key gives an empty string, while a
                // missing coin object throws.
                defendInfo.setCoinValue(gold_coin_.optString("value", ""));
                mDefendInfoList.add(defendInfo);
                RoomNotifier.notifyDefendRankLoaded(LiveConstants.LoadResult.SUCCESS, mDefendInfoList);
            } else {
                RoomNotifier.notifyDefendRankLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<DefendInfo>) null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNotifier.notifyDefendRankLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<DefendInfo>) null);
        }
    }
}
