/*
 * Parses a page of notices into GetSysNoticeInfo objects and reports them through
 * notifyNoticeListAlt. onResponse checks the transport result and decodes the body as UTF-8.
 * parseJson requires a "stat" of "200" and reads the "data" array. On success the third argument
 * carries the "pn" string instead of a message.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysNoticeListHandler extends ResponseHandler {
    @Override
    public void onResponse(HttpResponse response) {
        if (response == null || !response.isSuccess() || response.data == null) {
            UserInfoNotifier.notifyNoticeListAlt(false, (List) null, "获取失败");
            return;
        }
        String result;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyNoticeListAlt(false, (List) null, (String) null);
            e.printStackTrace();
            return;
        }
        parseJson(result);
    }

    public void parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("stat", "");
            if ("200".equals(status)) {
                JSONArray jsarray = jsonObject.optJSONArray("data");
                // A missing "data" array counts as success and is reported with a null list and a
                // fixed message.
                if (jsarray != null) {
                    String pn = jsonObject.optString("pn", "");
                    // The list is built lazily. An empty array, or one whose entries fromJS all
                    // rejects, still reports success with a null list and the "pn" value.
                    ArrayList<GetSysNoticeInfo> list = null;
                    for (int i = 0; i < jsarray.length(); i++) {
                        GetSysNoticeInfo info = GetSysNoticeInfo.fromJS(jsarray.getJSONObject(i));
                        if (info != null) {
                            if (list == null) {
                                list = new ArrayList();
                            }
                            list.add(info);
                        }
                    }
                    UserInfoNotifier.notifyNoticeListAlt(true, (List) list, pn);
                } else {
                    UserInfoNotifier.notifyNoticeListAlt(true, (List) null, "没有消息哦");
                }
            } else {
                UserInfoNotifier.notifyNoticeListAlt(false, (List) null, "获取失败");
            }
        } catch (JSONException e) {
            // A parse error reports failure with the same message used for a missing array, not
            // the one used for a non-200 status.
            e.printStackTrace();
            UserInfoNotifier.notifyNoticeListAlt(false, (List) null, "没有消息哦");
        }
    }

    @Override
    protected void release() {
    }
}
