/*
 * Parses a reply listing whom the user follows and reports it through
 * LoginHelper.notifyMyFollowing, with the same status rules and item fields as MyFansResponse. The
 * user details of each jsdata entry come from its tuser object rather than fuser. Each item is
 * tagged with the handler's myPage value. A list reaches the listener only with SUCCESS, and every
 * failure path passes null.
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

public class MyFollowingResponse extends ResponseHandler {
	/**
	 * Set once by the constructor and applied to every item this handler parses.
	 */
	private boolean myPage = false;
	public MyFollowingResponse() {
	}

	public MyFollowingResponse(boolean isMyPage) {
		this.myPage = isMyPage;
	}

	@Override
	protected void reset() {

	}

	@Override
	public void onResponse(HttpResponse response) {
		ArrayList<MyFansInfo> fanList = null;
		if (response == null || !response.isOk() || response.data == null) {
			LoginHelper.notifyMyFollowing(ResultStatus.FAILED, fanList, null);
			return;
		}
		String result = null;
		try {
			result = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LoginHelper.notifyMyFollowing(ResultStatus.FAILED, fanList, null);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// 返回哪些人是我的关注
			String status = json.optString("stat", "");
			if (status.equals("1")) {
				JSONArray jsonArray = json.optJSONArray("jsdata");
				// 查询成功,并且返回值不为空
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<MyFansInfo> list = new ArrayList<MyFansInfo>();
					// Entries are parsed in array order, so the list keeps the server's ordering.
					for (int i = 0; i < jsonArray.length(); i++) {
						MyFansInfo sm = new MyFansInfo();
						String resXml = jsonArray.optString(i);
						JSONObject js = new JSONObject(resXml);
						sm.setFlag(js.optString("flag", ""));
						// The key is tuser, although the local variable keeps the name fuser. An
						// entry without tuser makes the following parse throw, which turns the
						// whole reply into FAILED.
						String fuser = js.optString("tuser", "");
						JSONObject jsfuser = new JSONObject(fuser);
						sm.setPicPath(jsfuser.optString("pic", ""));
						sm.setSingerlvl(jsfuser.optString("singerLevel", ""));
						sm.setRichlvl(jsfuser.optString("richLevel", ""));
						sm.setName(jsfuser.optString("nickName", ""));
						sm.setUid(jsfuser.optString("id", ""));
						if (this.myPage) {
							sm.setMyPage(true);
						} else {
							sm.setMyPage(false);
						}
						list.add(sm);
					}
					LoginHelper.notifyMyFollowing(ResultStatus.SUCCESS, list, null);
				} else {
					LoginHelper.notifyMyFollowing(ResultStatus.SUCCESS, null, null);
				}
			} else if (status.equals("2")) {
				// 查询成功,并且返回值为空
				LoginHelper.notifyMyFollowing(ResultStatus.SUCCESS, null, null);
			} else {
				// 查询失败
				LoginHelper.notifyMyFollowing(ResultStatus.FAILED, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 解析出错
			LoginHelper.notifyMyFollowing(ResultStatus.FAILED, null, null);
		}
	}
}
