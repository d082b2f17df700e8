/*
 * Parses a mission-list HTTP response and reports through RoomNotifier.notifyRoomFlagsChanged
 * whether any mission is finished but not yet awarded. The body is decoded as UTF-8 JSON. A
 * missing or failed response, a decoding or JSON error, a status other than 1, or no qualifying
 * mission all produce the same FAILED call with false, true, so each parse sends exactly one
 * notification.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionHandler extends ResponseParser {

	@Override
	protected void reset() {
	}

	@Override
	public void parse(HttpResponse response) {
		if (response == null || !response.isOk() || response.data == null) {
			RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, true);
			return;
		}
		byte[] buff = response.data;
		String result = "";
		try {
			result = new String(buff, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, true);
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("status") != 1) {
				RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, true);
				return;
			}
			
			JSONArray missionList = json.optJSONArray("missionlist");
			if (missionList != null && missionList.length() > 0) {
				int len = missionList.length();
				for (int i = 0; i < len; ++i) {
					JSONObject mission = missionList.optJSONObject(i);
					if (mission == null) {
						continue;
					}
					// Missing fields default to -1, so a mission lacking either key never
					// qualifies; the first mission with iscomplete 1 and isaward 0 ends the scan
					// with SUCCESS.
					int isComplete = mission.optInt("iscomplete", -1);
					int isAward = mission.optInt("isaward", -1);
					if (isComplete == 1 && isAward == 0) {
						RoomNotifier.notifyRoomFlagsChanged(LoadResult.SUCCESS, true, true);
						return;
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, true);
			return;
		}
		RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, true);
		
	}

}
