/*
 * Parses a reward-status response and reports through RoomNotifier.notifyRoomFlagsChanged whether
 * any completed item still lacks its reward, treating the integers complete and reward as 32-bit
 * flag sets. Every failure path, including a status other than 1, a complete of 0, or no pending
 * bit, sends FAILED with false, false.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardHandler extends ResponseParser {

	@Override
	protected void reset() {
	}

	@Override
	public void parse(HttpResponse response) {
		if (response == null || !response.isOk() || response.data == null) {
			RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, false);
			return;
		}
		byte[] buff = response.data;
		String result = "";
		try {
			result = new String(buff, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, false);
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			int status = json.optInt("status");
			if (status != 1) {
				RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, false);
				return;
			}

			// 查看奖励
			int index = 0;
			int complete = json.optInt("complete");
			if (complete == 0) {
				RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, false);
				return;
			}
			int reward = json.optInt("reward");
			while (index < 32) {
				int mask = 1 << index;
				// True when the bit is set in complete but clear in reward: with complete 5 and
				// reward 1, bit 0 gives 1 & ~1 = 0, while bit 2 gives 4 & ~0 = 4, so SUCCESS is
				// sent.
				if (((mask & complete) & (~(mask & reward))) != 0) {
					RoomNotifier.notifyRoomFlagsChanged(LoadResult.SUCCESS, true, true);
					return;
				}
				++index;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, false);
			return;
		}
		RoomNotifier.notifyRoomFlagsChanged(LoadResult.FAILED, false, false);
	}

}
