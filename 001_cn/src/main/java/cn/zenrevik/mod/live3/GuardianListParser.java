/*
 * Turns the guardianlist array of a status "1" response into DefendInfo entries, sorts them with
 * DefendInfoComparator and reports them through notifyDefendListLoaded. A missing or empty array
 * is a SUCCESS with an empty list. Any other status, a failed request or malformed JSON reports
 * FAILED with null. The comparator is created on first use and kept in a field for later calls.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.loader.BaseRequest;
import cn.zenrevik.ui.user.myinfo.DefendInfoComparator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardianListParser extends ResponseParser {
    /**
     * Created lazily on the first non-empty list and reused by every later parse on this instance.
     */
    DefendInfoComparator sorter;

    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyDefendListLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<DefendInfo>) null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifyDefendListLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<DefendInfo>) null);
            return;
        }
        ArrayList<DefendInfo> mDefendInfoList = new ArrayList<DefendInfo>();
        try {
            JSONObject jsonobj = new JSONObject(body);
            // A missing status becomes "" and reports FAILED; a numeric 1 becomes "1" and
            // succeeds.
            String status = jsonobj.optString("status", "");
            if ("1".equals(status)) {
                JSONArray guardianlist = jsonobj.optJSONArray("guardianlist");
                // Returns before sorting. The list sent is the empty one created above, not null.
                if (guardianlist == null || guardianlist.length() == 0) {
                    RoomNotifier.notifyDefendListLoaded(LiveConstants.LoadResult.SUCCESS, mDefendInfoList);
                    return;
                }
                for (int i = 0; i < guardianlist.length(); i++) {
                    // A non-object element throws JSONException and fails the whole list.
                    JSONObject jsonObj_ = guardianlist.getJSONObject(i);
                    DefendInfo entity = new DefendInfo();
                    // Fields other than pic and nickname are copied as strings, with "" for any
                    // that are absent.
                    entity.setId(jsonObj_.optString("id", ""));
                    entity.setGuardId(jsonObj_.optString("guardid", ""));
                    entity.setSguardid(jsonObj_.optString("sguardid", ""));
                    // BaseRequest.decode is applied to pic and nickname, and the nickname is then
                    // decoded once more; a "%" that is not an escape, as in "100%", is kept.
                    entity.setPic(BaseRequest.decode(jsonObj_.optString("pic", "")));
                    entity.setNickName(BaseRequest.decode(BaseRequest.decode(jsonObj_.optString("nickname", ""))));
                    entity.setRid(jsonObj_.optString("rid", ""));
                    entity.setStartTm(jsonObj_.optString("starttm", ""));
                    entity.setEndTm(jsonObj_.optString("endtm", ""));
                    entity.setOnLine(jsonObj_.optString("online", ""));
                    mDefendInfoList.add(entity);
                }
                if (sorter == null) {
                    sorter = new DefendInfoComparator();
                }
                // Sorting runs after all entries are built, so the order sent is the comparator's
                // order, not the server's.
                Collections.sort(mDefendInfoList, sorter);
                RoomNotifier.notifyDefendListLoaded(LiveConstants.LoadResult.SUCCESS, mDefendInfoList);
            } else {
                // Any status other than "1" fails, even when a guardianlist is present.
                RoomNotifier.notifyDefendListLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<DefendInfo>) null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNotifier.notifyDefendListLoaded(LiveConstants.LoadResult.FAILED, (ArrayList<DefendInfo>) null);
        }
    }
}
