/* Stand-in for the QQ SDK: no QQ is installed here, so a sign-in ends at once in the listener's
 * onError; a result intent is read the way QQ writes it (see README). */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** Error code of a sign-in that could not start because QQ is missing. */
    private static final int ERROR_NOT_INSTALLED = -6;
    private static final int ERROR_BAD_RESPONSE = -4;

    private static final String KEY_RESPONSE = "key_response";
    private static final String KEY_ERROR_CODE = "key_error_code";
    private static final String KEY_ERROR_MSG = "key_error_msg";
    private static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Starts QQ's sign-in page. With no QQ client the listener hears at once that sign-in did not
     * happen, and the call returns a negative code.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "未安装QQ客户端", "appId=" + appId + ", scope=" + scope));
        }
        return ERROR_NOT_INSTALLED;
    }

    /**
     * Reads the answer QQ put on the result intent: "key_response" holds the JSON of a done
     * sign-in, "key_error_code" (with "key_error_msg", "key_error_detail") a failed one. Returns
     * false when the intent carries neither.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        if (response != null) {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(ERROR_BAD_RESPONSE, "服务器返回数据格式有误", response));
            }
            return true;
        }
        if (data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, 0),
                    data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
            return true;
        }
        return false;
    }
}
