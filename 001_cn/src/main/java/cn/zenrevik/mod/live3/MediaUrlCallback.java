/*
 * Reads the mediaurl field from the reply and passes it to RoomNotifier.notifyRoomNotice, after
 * checking that the "stat" field equals "1". Every failure path reports FAILED with defaultUrl,
 * the empty string: a bad response, a decoding error, a JSON error or any other stat value. A
 * success without a mediaurl field also passes "", so the URL alone cannot tell the two cases
 * apart.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class MediaUrlCallback extends ResponseParser {

	String defaultUrl = "";

	@Override
	public void parse(HttpResponse response) {

		if (response != null && response.isSuccess() && response.data != null) {
			String result = null;
			try {
				result = new String(response.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				RoomNotifier.notifyRoomNotice(LoadResult.FAILED, defaultUrl);
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(result);
				String stat = jsonObject.optString("stat", "");
				if ("1".equals(stat)) {
					RoomNotifier.notifyRoomNotice(LoadResult.SUCCESS,
							jsonObject.optString("mediaurl", ""));
				} else {
					RoomNotifier.notifyRoomNotice(LoadResult.FAILED, defaultUrl);
				}

			} catch (Throwable e) {
				RoomNotifier.notifyRoomNotice(LoadResult.FAILED, defaultUrl);
			}
		} else {
			RoomNotifier.notifyRoomNotice(LoadResult.FAILED, defaultUrl);
		}
	}

	@Override
	protected void reset() {

	}
}
