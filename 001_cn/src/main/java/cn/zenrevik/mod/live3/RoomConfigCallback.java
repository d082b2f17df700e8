/*
 * Turns the room-config HTTP reply into an HttpResultData<RoomConfig> and publishes it through
 * RoomNotifier.notifyRoomConfigLoaded. The code is 1, with parsed data, when the JSON field stat
 * is 1. Otherwise it carries the stat value itself, or a negative code for transport, encoding or
 * JSON errors.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.RoomConfig;
import cn.zenrevik.base.http.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomConfigCallback extends ResponseParser {

	@Override
	public void parse(HttpResponse response) {
		// A single result object is used for the whole call, and its code is set before each
		// notify.
		HttpResultData<RoomConfig> rData = new HttpResultData<RoomConfig>();
		if (response == null || !response.isSuccess() || response.data == null) {
			rData.code = -1102;
            RoomNotifier.notifyRoomConfigLoaded(rData);;
			return;
		}

		String jsonData = "";
		try {
			jsonData = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			rData.code = -1102;
            RoomNotifier.notifyRoomConfigLoaded(rData);;
			return;
		}

		try {
			JSONObject jo = new JSONObject(jsonData);
			if(jo == null) {
				rData.code = -1103;
	            RoomNotifier.notifyRoomConfigLoaded(rData);;
			}
			// optInt yields 0 when stat is absent, so such a reply is published with code 0 and no
			// data.
			int status= jo.optInt("stat");
			if(status == 1) {
				rData.code = 1;
				rData.data  = RoomConfig.parseJson(jo);
	            RoomNotifier.notifyRoomConfigLoaded(rData);;
			}else {
				rData.code = status;
	            RoomNotifier.notifyRoomConfigLoaded(rData);;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rData.code = -1104;
            RoomNotifier.notifyRoomConfigLoaded(rData);;
			return;
		}
	}

	@Override
	protected void reset() {
	}

}
