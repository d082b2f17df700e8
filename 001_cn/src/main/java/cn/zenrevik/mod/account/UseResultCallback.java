/*
 * Reports a use request through UserInfoNotifier.notifyUseResult. Transport, decoding and JSON
 * failures send succ false with a null result. Any parsed reply sends succ true, with "1" or the
 * server statusdesc as the result.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UseResultCallback extends ResponseHandler {

	@Override
	protected void release() {

	}

	@Override
	public void onResponse(HttpResponse response) {
		if (response == null || !response.isOk() || response.data == null) {
			UserInfoNotifier.notifyUseResult(false, null, "使用失败");
			return;
		}
		String result = null;
		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			UserInfoNotifier.notifyUseResult(false, null, null);
			e.printStackTrace();
			return;
		}

		parseResponse(result);
	}

    public void parseResponse(String json){
        try {
            JSONObject object = new JSONObject(json);
            String statusdesc = object.optString("statusdesc");
            // optInt returns 0 when status is missing, so such a reply takes the statusdesc
            // branch. optString then gives "" if statusdesc is also absent.
            int status = object.optInt("status");
            // succ stays true here even when status is not 1; listeners tell success from refusal
            // by whether the result is "1".
            if(status != 1){
                UserInfoNotifier.notifyUseResult(true, statusdesc ,null);
            } else {
                UserInfoNotifier.notifyUseResult(true, 1+"" ,null);
            } 
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyUseResult(false, null , null);
        }
    }

}
