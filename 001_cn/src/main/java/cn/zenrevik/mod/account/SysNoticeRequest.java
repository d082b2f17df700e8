/*
 * Fetches system notices: decodes the UTF-8 body, checks stat "200", and builds GetSysNoticeInfo
 * items from the data array. It reports them with the pn value through
 * UserInfoNotifier.notifyNoticeList. A missing data array still counts as success, with a null
 * list and a no-messages text. A bad status, body or JSON reports failure.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 *
 */
public class SysNoticeRequest extends ResponseHandler {

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess()) {
            if (response.data != null) {
                String s = null;
                try {
                    s = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure sends no message, unlike the other failure paths.
                    UserInfoNotifier.notifyNoticeList(false, null, null);
                    e.printStackTrace();
                    return;
                }

                parseNotices(s);
            } else {
                UserInfoNotifier.notifyNoticeList(false, null, "获取失败");
            }
        } else {
            UserInfoNotifier.notifyNoticeList(false, null, "获取失败");
        }
    }

    public void parseNotices(String s) {
        try {
            JSONObject j = new JSONObject(s);
            String status = j.optString("stat", "");
            if ("200".equals(status)) {
                JSONArray j1 = j.optJSONArray("data");
                if (j1 != null) {
                    // On success pn is passed in the callback's third slot, where failures put
                    // their text.
                    String pn = j.optString("pn", "");
                    // Created lazily, so it stays null when data is empty or fromJS returns null
                    // for every entry. data [] therefore gives success with a null list and pn.
                    ArrayList<GetSysNoticeInfo> list = null;
                    for (int i = 0; i < j1.length(); i++) {
                        // getJSONObject throws if an element is not an object, which drops the
                        // whole list and takes the failure branch.
                        JSONObject j2 = j1.getJSONObject(i);
                        GetSysNoticeInfo news = GetSysNoticeInfo.fromJS(j2);
                        if (news != null) {
                            if (list == null)
                                list = new ArrayList<GetSysNoticeInfo>();
                            list.add(news);
                        }
                    }
                    UserInfoNotifier.notifyNoticeList(true, list, pn);
                } else {
                    UserInfoNotifier.notifyNoticeList(true, null, "没有消息哦");
                }
            } else {
                UserInfoNotifier.notifyNoticeList(false, null, "获取失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyNoticeList(false, null, "获取失败");
        }
    }

    @Override
    protected void release() {

    }

}
