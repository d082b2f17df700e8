/*
 * Decodes the UTF-8 reply and, when stat is "1", builds a UserInfoCntInfo from the whole JSON
 * object. It reports that through UserInfoNotifier.notifyUserCount. parseUserInfoCnt is public and
 * can be given a JSON string directly.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.UserInfoCntInfo;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户计数信息
 *
 */
public class UserInfoCntRequest extends ResponseHandler {

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess()) {
            String s = null;
            try {
                s = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                UserInfoNotifier.notifyUserCount(false, null, null);
                e.printStackTrace();
                return;
            }
            parseUserInfoCnt(s);
        } else {
            // Only a missing or unsuccessful response carries the failure text.
            UserInfoNotifier.notifyUserCount(false, null, "获取失败");
        }
    }

    public void parseUserInfoCnt(String s) {
        try {
            JSONObject j = new JSONObject(s);
            String status = j.optString("stat", "");
            if ("1".equals(status)) {
                // fromJS gets the top-level object, not a nested field; when it returns null,
                // neither branch here notifies.
                UserInfoCntInfo info = UserInfoCntInfo.fromJS(j);
                if (info != null) {
                    UserInfoNotifier.notifyUserCount(true, info, null);
                }
            } else {
                // Any other stat, including a missing one read as "", reports failure with no
                // message.
                UserInfoNotifier.notifyUserCount(false, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyUserCount(false, null, null);
        }
    }

    @Override
    protected void release() {

    }

}
