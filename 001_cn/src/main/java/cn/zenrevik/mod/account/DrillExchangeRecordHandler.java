/*
 * Parses an exchange-record response into DrillExchangeRecordInfo objects and reports them through
 * notifyExchangeRecords. onResponse checks the transport result, decodes the body as UTF-8 and
 * passes the text to parseJson. parseJson is public, so it can also be called directly with a JSON
 * string.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrillExchangeRecordHandler extends ResponseHandler {
    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            UserInfoNotifier.notifyExchangeRecords(false, (List) null, "获取失败");
            return;
        }
        String result;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyExchangeRecords(false, (List) null, (String) null);
            e.printStackTrace();
            return;
        }
        parseJson(result);
    }

    public void parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("stat", "");
            // Here success is signalled by a "stat" of "200", unlike the "1" used by the consume
            // and money list handlers.
            if ("200".equals(status)) {
                JSONArray jsarray = jsonObject.optJSONArray("data");
                // A missing "data" array still counts as success; it is reported with a null list
                // and a message rather than as a failure.
                if (jsarray != null) {
                    // The list is created only when the first entry parses. An empty array, or one
                    // where fromJS returns null for every entry, therefore reports success with a
                    // null list rather than an empty one.
                    ArrayList<DrillExchangeRecordInfo> list = null;
                    for (int i = 0; i < jsarray.length(); i++) {
                        DrillExchangeRecordInfo info = DrillExchangeRecordInfo.fromJS(jsarray.getJSONObject(i));
                        if (info != null) {
                            if (list == null) {
                                list = new ArrayList();
                            }
                            list.add(info);
                        }
                    }
                    UserInfoNotifier.notifyExchangeRecords(true, (List) list, null);
                } else {
                    UserInfoNotifier.notifyExchangeRecords(true, (List) null, "没有记录");
                }
            } else {
                UserInfoNotifier.notifyExchangeRecords(false, (List) null, "获取失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyExchangeRecords(false, (List) null, "获取失败");
        }
    }

    @Override
    protected void release() {
    }
}
