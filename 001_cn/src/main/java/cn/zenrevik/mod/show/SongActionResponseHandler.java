/*
 * Reports the result of a song operation through SongNotifier.notifySongAction, carrying the song
 * id and action type given at construction.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.http.HttpResponse;

import org.json.JSONObject;

public class SongActionResponseHandler extends ResponseHandler {
	
	private String songId;
	private int type;
	
	public SongActionResponseHandler(String id,int type){
		this.songId = id;
		this.type = type;
	}

	@Override
	protected void release() {
		
	}

	@Override
	public void handleResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			notifySongAction(false,null,0,"");
			return;
		}
		
		try {
			String cmsg = new String(response.data, "UTF-8");
			JSONObject jsResult = new JSONObject(cmsg);
			String status = jsResult.optString("status");
			if("".equals(status)){
				// Success echoes the stored id and type, so listeners can match the reply to its
				// request; every failure path sends null and 0 instead.
				notifySongAction(true,this.songId,this.type,null);
			}else{
				notifySongAction(false,null,0,null);
			}
		} catch (Exception e) {
			notifySongAction(false,null,0,"");
		}
		
	}
	
	private void notifySongAction(boolean isSuccess,String id,int type,String info){
		SongNotifier.notifySongAction(isSuccess,id,type, info);
	}

}
