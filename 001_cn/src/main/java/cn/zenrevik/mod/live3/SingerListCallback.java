/*
 * Parses the recommended-singer reply and publishes it through
 * RoomNotifier.notifyRecommendSingersLoaded. A null, failed or non-JSON response, or a status
 * other than 1, yields FAILED with a null list. Otherwise each roomlist entry becomes a Singer
 * with its nickname, logo and artpic URL-decoded.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerListCallback extends ResponseParser {

	@Override
	public void parse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
            RoomNotifier.notifyRecommendSingersLoaded(LoadResult.FAILED, (ArrayList<Singer>) null);
			return;
		}

		String jsonData = "";
		try {
			jsonData = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
            RoomNotifier.notifyRecommendSingersLoaded(LoadResult.FAILED, (ArrayList<Singer>) null);
			return;
		}

		try {
			JSONObject jo = new JSONObject(jsonData);
			// optInt returns 0 when status is absent, and that counts as a failure.
			if (jo.optInt("status") != 1) {
                RoomNotifier.notifyRecommendSingersLoaded(LoadResult.FAILED, (ArrayList<Singer>) null);
				return;
			}
			JSONArray ja = jo.optJSONArray("roomlist");
			// sl stays null when roomlist is missing or empty, so SUCCESS can arrive with a null
			// list.
			ArrayList<Singer> sl = null;
			if (ja != null){
				if(ja.length() != 0){
					sl = new ArrayList<Singer>();
					for(int j = 0 ; j < ja.length(); j++){
						JSONObject e = ja.getJSONObject(j);
						Singer s = new Singer();
						// Missing text fields become empty strings, and a missing id becomes 0
						// through optLong.
						s.setId(e.optLong("id"));
						s.setName(URLDecoder.decode(e.optString("nickname", "")));
						s.setLogo(URLDecoder.decode(e.optString("logo", "")));
						s.setArtPic(URLDecoder.decode(e.optString("artpic", "")));
						s.setLiveMethod(e.optString("livemethod", ""));
						s.setOnlineCnt(e.optString("onlinecnt", ""));
						sl.add(s);
					}
				}
			}
            RoomNotifier.notifyRecommendSingersLoaded(LoadResult.SUCCESS, sl);

		} catch (JSONException e) {
			e.printStackTrace();
            RoomNotifier.notifyRecommendSingersLoaded(LoadResult.FAILED, (ArrayList<Singer>) null);
			return;
		}
	}

	@Override
	protected void reset() {
	}

}
