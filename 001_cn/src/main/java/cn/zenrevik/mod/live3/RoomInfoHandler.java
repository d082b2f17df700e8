/*
 * Parses a room-info response into RoomOtherInfo via RoomOtherInfo.fromJS and reports it through
 * RoomNotifier.notifyRoomOtherInfoLoaded. When status is 1, it also posts a callback through
 * ObserverManager that copies the audio-show settings from the result into managers obtained from
 * LoginManager. That callback is posted before the SUCCESS notification is sent. A failed
 * response, a decoding or JSON error, another status, or a null result from fromJS reports FAILED
 * with null.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.bean.RoomOtherInfo;
import cn.zenrevik.base.bean.audiolive.AudioShow;
import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.audiolive.LivePlayNotifier;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoHandler extends ResponseParser {

	@Override
	protected void reset() {
	}

	@Override
	public void parse(HttpResponse response) {
		if (response == null || !response.isOk() || response.data == null) {
			RoomNotifier.notifyRoomOtherInfoLoaded(LoadResult.FAILED, (RoomOtherInfo)null);
			return;
		}
		byte[] buff = response.data;
		String result = "";
		try {
			result = new String(buff, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			RoomNotifier.notifyRoomOtherInfoLoaded(LoadResult.FAILED, (RoomOtherInfo)null);
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			// getInt throws JSONException when status is missing or not a number, which is
			// reported as FAILED.
			if (json.getInt("status") == 1) {
				final RoomOtherInfo roomOtherInfo = RoomOtherInfo.fromJS(json);
				ObserverManager.post(new ObserverManager.EventCallback() {
					
					@Override
					public void call() {
						if (roomOtherInfo != null) {
							AudioShow audioShow = roomOtherInfo.getAudioShow();
							if (audioShow != null) {
								// Only an allow value of exactly 0 disables; any other value
								// enables.
								if (audioShow.getAllow() == 0) {
									LoginManager.getAudioShowMgr().setAllowed(false);
								}
								else {
									LoginManager.getAudioShowMgr().setAllowed(true);
								}
								LinkedList<JoinUserInfo> miclist = audioShow.getMiclist();
								if (miclist != null) {
									// The parsed list object itself replaces the manager's
									// micList, and the audio start notification fires only when a
									// list was present.
									LoginManager.getMicListMgr().micList = miclist;
									LivePlayNotifier.notifyAudioStart();
								}
							}
						}
					}
				});
				if (roomOtherInfo != null) {
					RoomNotifier.notifyRoomOtherInfoLoaded(LoadResult.SUCCESS, roomOtherInfo);
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			RoomNotifier.notifyRoomOtherInfoLoaded(LoadResult.FAILED, (RoomOtherInfo)null);
			return;
		}
		RoomNotifier.notifyRoomOtherInfoLoaded(LoadResult.FAILED, (RoomOtherInfo)null);
	}

}
