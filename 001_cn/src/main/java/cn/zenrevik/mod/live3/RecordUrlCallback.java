/*
 * Reads the record_url field from the reply and passes it to RoomNotifier.notifyRoomMessage; the
 * success check reads "status", not "stat", and needs "1". Any failure reports FAILED with
 * defaultUrl, which is the empty string. A success that lacks record_url also passes "", so
 * listeners must look at the LoadResult, not the URL, to tell the cases apart.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RecordUrlCallback extends ResponseParser {

	String defaultUrl = "";

	@Override
	public void parse(HttpResponse response) {

		if (response != null && response.isSuccess() && response.data != null) {
			String result = null;
			try {
				result = new String(response.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				RoomNotifier.notifyRoomMessage(LoadResult.FAILED, defaultUrl);
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.optString("status", "");
				if ("1".equals(status)) {
					RoomNotifier.notifyRoomMessage(LoadResult.SUCCESS,
							jsonObject.optString("record_url", ""));
				} else {
					RoomNotifier.notifyRoomMessage(LoadResult.FAILED, defaultUrl);
				}
				
			} catch (Throwable e) {
				RoomNotifier.notifyRoomMessage(LoadResult.FAILED, defaultUrl);
			}
		} else {
			RoomNotifier.notifyRoomMessage(LoadResult.FAILED, defaultUrl);
		}
	}

	@Override
	protected void reset() {

	}
}
