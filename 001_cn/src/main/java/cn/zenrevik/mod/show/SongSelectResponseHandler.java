/*
 * Turns a song-selection reply into one SongNotifier.notifySongSelected call and logs the raw
 * reply text.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;

import org.json.JSONObject;

/**
 * 点歌结果处理类
 */
public class SongSelectResponseHandler extends ResponseHandler {

	@Override
	protected void release() {
		
	}

	@Override
	public void handleResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			SongNotifier.notifySongSelected(false, "");
			return;
		}
		
		try {
			String cmsg = new String(response.data, "UTF-8");
			Logger.info("show", "select song return="+cmsg);
			JSONObject jsResult = new JSONObject(cmsg);
			String status = jsResult.optString("status");
			// Status "1" succeeds with no message. "15" also counts as success but carries a
			// message asking the user to wait because too many songs are pending. Any other
			// status, bad JSON or a null response is a failure.
			if("1".equals(status)){
				SongNotifier.notifySongSelected(true, "");
			}else if("15".equals(status)){
				SongNotifier.notifySongSelected(true, "您有太多的歌没有被主播处理，请稍后！");
			}else{
				SongNotifier.notifySongSelected(false, "");
			}
		} 
		
		catch (Exception e) {
			SongNotifier.notifySongSelected(false, "");
		}
		
	}

}
