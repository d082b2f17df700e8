/*
 * Turns the body of a fans-list HTTP reply into MyFansInfo objects and reports the outcome through
 * LoginHelper.notifyFansList. Each path ends in one notify call. It reports FAILED for a missing
 * or not-ok response or any JSON error. It reports SUCCESS with a list when stat is "1" and jsdata
 * has items, and SUCCESS with null when jsdata is absent or empty.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansBriefResponse extends ResponseHandler {

	@Override
	protected void reset() {
	}

	@Override
	public void onResponse(HttpResponse response) {
		ArrayList<MyFansInfo> fanList = null;
		// fanList is still null here, so the failure paths pass no data to the listener.
		if (response == null || !response.isOk() || response.data == null) {
			LoginHelper.notifyFansList(ResultStatus.FAILED, fanList, null);
			return;
		}
		String result = null;
		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LoginHelper.notifyFansList(ResultStatus.FAILED, fanList, null);
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			String status = json.optString("stat", "");
			// Any stat other than "1", including "2", is reported as FAILED by this handler.
			if (status.equals("1")) {
				JSONArray jsonArray = json.optJSONArray("jsdata");
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<MyFansInfo> list = new ArrayList<MyFansInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						MyFansInfo sm = new MyFansInfo();
						String resXml = jsonArray.optString(i);
						// Each element is read as text and parsed again. A missing or malformed
						// fuser makes the nested parse throw, which drops the whole list and
						// reports FAILED.
						JSONObject js = new JSONObject(resXml);
						String fuser = js.optString("fuser", "");
						JSONObject jsfuser = new JSONObject(fuser);
						sm.setPicPath(jsfuser.optString("pic",""));
						sm.setSingerlvl(jsfuser.optString("singerLevel",""));
						sm.setRichlvl(jsfuser.optString("richLevel",""));
						sm.setName(jsfuser.optString("nickName",""));
						sm.setUid(jsfuser.optString("id",""));
						list.add(sm);
					}
					LoginHelper.notifyFansList(ResultStatus.SUCCESS, list, null);
				} else {
					LoginHelper.notifyFansList(ResultStatus.SUCCESS, null, null);
				}
			} else {
				LoginHelper.notifyFansList(ResultStatus.FAILED, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoginHelper.notifyFansList(ResultStatus.FAILED, null, null);
		}
	}
}
