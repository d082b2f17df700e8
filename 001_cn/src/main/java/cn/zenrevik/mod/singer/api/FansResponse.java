/*
 * Parses a fans-list reply into MyFansInfo objects and reports it through
 * LoginHelper.notifyFansList, following the same steps as FansBriefResponse. The one difference is
 * that stat "2" also counts as success with a null list. Any stat other than "1" or "2" is a
 * failure. The user fields of each jsdata entry are read from its nested fuser object.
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

public class FansResponse extends ResponseHandler {

	@Override
	protected void reset() {
	}

	@Override
	public void onResponse(HttpResponse response) {
		ArrayList<MyFansInfo> fanList = null;
		if (response == null || !response.isOk() || response.data == null) {
			LoginHelper.notifyFansList(ResultStatus.FAILED, fanList, null);
			return;
		}
		String result = null;
		try {
			// Every Java platform must support UTF-8, so this catch is not expected to run. It
			// still reports FAILED so the listener always hears back.
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LoginHelper.notifyFansList(ResultStatus.FAILED, fanList, null);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String status = json.optString("stat", "");
			if (status.equals("1")) {
				JSONArray jsonArray = json.optJSONArray("jsdata");
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<MyFansInfo> list = new ArrayList<MyFansInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						MyFansInfo sm = new MyFansInfo();
						String resXml = jsonArray.optString(i);
						JSONObject js = new JSONObject(resXml);
						String fuser = js.optString("fuser", "");
						// optString returns fuser as text whether it holds a nested object or a
						// string, and that text is parsed again. If fuser is absent, this parse
						// throws and the whole reply becomes FAILED.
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
			} else if (status.equals("2")) {
				LoginHelper.notifyFansList(ResultStatus.SUCCESS, null, null);
			} else {
				LoginHelper.notifyFansList(ResultStatus.FAILED, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoginHelper.notifyFansList(ResultStatus.FAILED, null, null);
		}
	}
}
