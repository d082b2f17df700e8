/*
 * Parses a music-list reply into Music objects and reports the outcome once through
 * SongNotifier.notifyMusicList, passing the server's info text on a rejected reply.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListResponseHandler extends ResponseHandler {
	

	public static int TYPE_FIRST = 1;
	public static int TYPE_SECOND = 2;

	@Override
	protected void release() {
		
	}

	@Override
	public void handleResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			notifyMusicResult(false,null,"");
			return;
		}
		String cmsg = null;
		try {
			cmsg = new String(response.data, "UTF-8");
			JSONObject jsResult = new JSONObject(cmsg);
			
			String success = jsResult.optString("success");
			String info = jsResult.optString("info");
			// optString turns a JSON boolean true into "true", so both a boolean and a string flag
			// pass this check.
			if(!"true".equals(success)){
				notifyMusicResult(false, null,info);
				return;
			}
			ArrayList<Music> data = new ArrayList<Music>();
			JSONArray jsdata = jsResult.optJSONArray("data");
			for (int i = 0; i < jsdata.length(); i++) {
				JSONObject obj = jsdata.getJSONObject(i);
				Music bf = new Music();
				// Music is filled in place from the JSON element; a reply with no data array ends
				// in the catch block as a failure.
				bf.getChooseSongFromJs(obj);
				if (bf != null) {
					data.add(bf);
				}
			}
			notifyMusicResult(true, data,null);
		} catch (Exception e) {
			notifyMusicResult(false,null,"");
		}
			
	}
	
	private void notifyMusicResult(boolean isSuccess,ArrayList<Music> data,String info){
		SongNotifier.notifyMusicList(isSuccess,data,info);
	}
}
