package cn.zenrevik.base.bean;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The followed singers shown in the hall: those live now (list, cnt of them) out of totalcnt
 * followed.
 */
public class FollowSingerList {

	public int cnt;
	public int totalcnt;
	public List<Singer> list;

	public static FollowSingerList FromJson(JSONObject json) throws JSONException {
		FollowSingerList result = new FollowSingerList();
		result.cnt = json.optInt("cnt", 0);
		result.totalcnt = json.optInt("totalcnt", 0);
		result.list = new ArrayList<Singer>();
		JSONArray array = json.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Singer singer = Singer.fromJS(array.getJSONObject(i));
				if (singer != null) {
					result.list.add(singer);
				}
			}
		}
		return result;
	}
}
