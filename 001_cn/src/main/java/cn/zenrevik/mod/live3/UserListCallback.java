/*
 * Parses the "userlist" array of a reply into UserInfo objects and reports them through
 * RoomNotifier.notifyRankChanged, together with the roomId given to the constructor. A missing or
 * empty array counts as SUCCESS with an empty list, not as a failure. A bad response, a decoding
 * error or a JSON error reports FAILED with null.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListCallback extends ResponseParser {

	int roomId;

	public UserListCallback(int roomId) {
		this.roomId = roomId;
	}

	@Override
	public void parse(HttpResponse response) {

		if (response != null && response.isSuccess() && response.data != null) {
			String result = null;
			try {
				result = new String(response.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				RoomNotifier.notifyRankChanged(LoadResult.FAILED, roomId, null);
				return;
			}

			ArrayList<UserInfo> rst = new ArrayList<UserInfo>();
			try {

				JSONObject jsonObject = new JSONObject(result);
				JSONArray array = jsonObject.optJSONArray("userlist");
				// Returning here with the empty list avoids calling length() on a null array; the
				// result is the same SUCCESS as an array with no entries.
				if (array == null || array.length() == 0) {
					RoomNotifier.notifyRankChanged(LoadResult.SUCCESS, roomId, rst);
					return;
				}

				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws if an element is not an object, and that JSONException
					// discards the whole list rather than just the one entry.
					JSONObject js = array.getJSONObject(i);
					UserInfo userInfo = new UserInfo();
					userInfo.setUid(js.optString("uid", ""));
					// The uid value fills both the uid and id fields.
					userInfo.setId(js.optString("uid", ""));
					// Nickname and pic arrive URL-encoded; the single-argument decode uses the
					// platform default charset and turns "a%20b" or "a+b" into "a b".
					userInfo.setNickname(URLDecoder.decode(js.optString(
									"nickname", "")));
					// optInt returns 0 when rank is missing or not numeric, so such users get rank
					// 0.
					userInfo.setRank(js.optInt("rank"));
					userInfo.setConsume(js.optString("coin", ""));
					userInfo.setPic(URLDecoder.decode(js.optString("pic", "")));
					userInfo.setRichlvl(js.optString("richlvl", ""));
					userInfo.setViplvl(js.optString("viplvl", ""));
					userInfo.setOnlinestatus(js.optString("onlinestatus", ""));
					rst.add(userInfo);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				RoomNotifier
						.notifyRankChanged(LoadResult.FAILED, roomId, null);
				return;
			}
			RoomNotifier.notifyRankChanged(LoadResult.SUCCESS, roomId, rst);
		} else {
			RoomNotifier.notifyRankChanged(LoadResult.FAILED, roomId, null);
		}
	}

	@Override
	protected void reset() {

	}
}
