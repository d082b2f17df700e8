/*
 * Parses a song-sheet reply into Song objects via Song.sheetSongFromJs and reports once through
 * SongNotifier.notifySheetSongs; any exception becomes a failure notice.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.http.HttpResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SheetSongResponseHandler extends ResponseHandler {
	

	@Override
	protected void release() {
		
	}

	@Override
	public void handleResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			notifySheetSongs(false, null,"");
			return;
		}
		String cmsg = null;
		try {
			cmsg = new String(response.data, "UTF-8");
			JSONObject jsResult = new JSONObject(cmsg);
			
			String status = jsResult.optString("stat");
			String info = jsResult.optString("statdesc");
			// Only stat "200" counts as success; on any other value, statdesc is passed on as the
			// failure info.
			if(!"200".equals(status)){
				notifySheetSongs(false, null, info);
				return;
			}
			ArrayList<Song> data = new ArrayList<Song>();
			JSONArray jsdata = jsResult.optJSONArray("list");
			// An empty or missing list is still a success, but with null data and the statdesc
			// text, so listeners must accept null songs on success.
			if(jsdata==null || jsdata.length()==0){
				notifySheetSongs(true, null,info);
			} else {
				for (int i = 0; i < jsdata.length(); i++) {
					JSONObject obj = jsdata.getJSONObject(i);
					Song bf = Song.sheetSongFromJs(obj);
					if (bf != null) {
						data.add(bf);
					}
				}
				notifySheetSongs(true, data, null);
			}
			
		} catch (Exception e) {
			notifySheetSongs(false,null,"");
		}
			
	}
	
	private void notifySheetSongs(boolean isSuccess,ArrayList<Song> data,String info){
		SongNotifier.notifySheetSongs(isSuccess, data, info);
	}
}
