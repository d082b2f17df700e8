/*
 * Turns a status response into one UserInfoNotifier.notifyBoolResult call. Only a stat of "200"
 * gives (true, true, null). A missing or failed response gives a failure message, any other stat
 * gives (false, false, "请求失败"), and a decoding or JSON error gives (false, false, null).
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusCheckCallback extends ResponseHandler {

	@Override
	protected void release() {

	}

	@Override
	public void onResponse(HttpResponse response) {
		if (response == null || !response.isOk()) {
			UserInfoNotifier.notifyBoolResult(false, false, "获取失败");
			return;
		}
		String result = null;
		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			UserInfoNotifier.notifyBoolResult(false, false, null);
			e.printStackTrace();
			return;
		}

		parseStatus(result);
	}


    /**
     * parseStatus is public and can be given JSON text directly. optString turns a numeric stat
     * into text, so both "200" and 200 count as success.
     */
    public void parseStatus(String json){
        try {
            JSONObject object = new JSONObject(json);
            String stat = object.optString("stat", "");
            if("200".equals(stat)){
                UserInfoNotifier.notifyBoolResult(true, true, null);
            }else{
                UserInfoNotifier.notifyBoolResult(false, false, "请求失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyBoolResult(false, false, null);
        }

    }

}
