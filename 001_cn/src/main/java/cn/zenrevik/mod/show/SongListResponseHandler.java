/*
 * Parses two song-list reply formats, chosen by the constructor's type, and routes the result to
 * different SongNotifier calls. TYPE_REQUEST reads stat and songs, while TYPE_SELECT reads status
 * and songlist; each path ends in exactly one notification.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.http.HttpResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListResponseHandler extends ResponseHandler {
	int type;

	public static int TYPE_SELECT = 1;
	public static int TYPE_REQUEST = 2;

	public SongListResponseHandler(int type) {
		this.type = type;
	}

	@Override
	protected void release() {
	}

	@Override
	public void handleResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			notifySongList(false,null,"");
			return;
		}
		String cmsg = null;
		try {
			cmsg = new String(response.data, "UTF-8");
			JSONObject jsResult = new JSONObject(cmsg);
			String status = "";
			String listField = null;
			// Any other type leaves status unmatched, so the check below reports failure.
			if (type == TYPE_REQUEST) {
				status = jsResult.optString("stat");
				listField = "songs";
			} else if (type == TYPE_SELECT) {
				status = jsResult.optString("status");
				listField = "songlist";
			}
			String info = jsResult.optString("info");
			// Either "1" or "200" is accepted whatever the type; for example, a TYPE_SELECT reply
			// with status "200" still succeeds.
			if (!"1".equals(status) && !"200".equals(status)) {
				notifySongList(false, null,info);
				return;
			}
			ArrayList<Song> data = new ArrayList<Song>();
			JSONArray jsdata = jsResult.optJSONArray(listField);
			// An empty or missing list is a success with null data and the info text.
			if(jsdata==null || jsdata.length()==0){
				notifySongList(true, null,info);
			} else {
				for (int i = 0; i < jsdata.length(); i++) {
					JSONObject obj = jsdata.getJSONObject(i);
					Song song = null;
					if (type == TYPE_REQUEST) {
						song = Song.requestSongFromJs(obj);
					} else {
						song = Song.selectSongPhoneFromJs(obj);
					}
					if (song != null) {
						data.add(song);
					}
				}
				notifySongList(true, data,null);
			}
			
		} catch (Exception e) {
			notifySongList(false, null,"");
		}

	}
	
	private void notifySongList(boolean isSuccess,ArrayList<Song> data,String info){
		// TYPE_REQUEST goes to notifyRequestedSongs; every other type, including unknown ones,
		// goes to notifySongs.
		if (type == TYPE_REQUEST) {
			SongNotifier.notifyRequestedSongs(isSuccess,data,info);
		} else {
			SongNotifier.notifySongs(isSuccess,data,info);
		}
	}
}
