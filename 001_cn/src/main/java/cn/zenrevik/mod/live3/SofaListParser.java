/*
 * Reads the sofalist array into SofaInfo entries, each with an id, a ticket and a UserInfo built
 * from its user object, and reports them through notifySofaListLoaded. Only a failed request, an
 * encoding error or a missing sofalist reports FAILED. Errors inside an entry are handled per
 * entry: that entry is dropped and the rest still go out as SUCCESS.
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

public class SofaListParser extends ResponseParser {
    @Override
    protected void reset() {
    }

    @Override
    public void parse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifySofaListLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        }
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            RoomNotifier.notifySofaListLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        }
        // parse sofa list
        ArrayList<SofaInfo> sofas = new ArrayList<SofaInfo>();
        JSONArray sofaArray;
        try {
            JSONObject jsonObj = new JSONObject(body);
            // getJSONArray makes sofalist mandatory. The array is declared outside this try so the
            // loop below can handle each entry's errors separately.
            sofaArray = jsonObj.getJSONArray("sofalist");
        } catch (JSONException e) {
            e.printStackTrace();
            RoomNotifier.notifySofaListLoaded(LiveConstants.LoadResult.FAILED, null);
            return;
        }
        for (int i = 0; i < sofaArray.length(); ++i) {
            SofaInfo info = new SofaInfo();
            // A JSONException here skips only this entry, because sofas.add is the last step
            // inside the try.
            try {
                JSONObject sofaObj = sofaArray.getJSONObject(i);
                info.setId(sofaObj.optString("id"));
                info.setTicket(sofaObj.optString("ticket"));
                // optJSONObject gives null for a missing user, and that null is passed to
                // UserInfo.fromJS as is.
                JSONObject userObj = sofaObj.optJSONObject("user");
                info.setUserInfo(UserInfo.fromJS(userObj));
                sofas.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sent even if every entry was dropped; the list is then empty.
        RoomNotifier.notifySofaListLoaded(LiveConstants.LoadResult.SUCCESS, sofas);
    }
}
