/*
 * Parses the room's audience list into UserInfo objects, stores them in RoomManager, then calls
 * RoomNotifier.notifyAudienceLoaded with the sortByRank flag given at construction. Users whose
 * numeric role is below 20 are also collected into a separate list stored with setExtraUsers. Both
 * lists are stored before SUCCESS is reported.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;
import cn.zenrevik.ui.livebase.common.RankScoreComparator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListHandler extends ResponseParser {

	private boolean sortByRank = false;
	
	public UserListHandler(boolean sortByRank) {
		super();
		this.sortByRank = sortByRank;
	}

	@Override
	protected void reset() {
	}

	@Override
	public void parse(HttpResponse httpResponse) {
		if (httpResponse == null || !httpResponse.isOk()
				|| httpResponse.data == null) {
			RoomNotifier.notifyAudienceLoaded(LoadResult.FAILED, sortByRank);
			return;
		}
		byte[] buff = httpResponse.data;
		String result = "";
		try {
			result = new String(buff, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			RoomNotifier.notifyAudienceLoaded(LoadResult.FAILED, sortByRank);
			return;
		}

		ArrayList userList = new ArrayList<>();
		ArrayList<UserInfo> extraList = new ArrayList<>();

		JSONArray userArray = null;

		try {
			JSONObject root = new JSONObject(result);
			// A missing or non-array userlist fails the whole load; an empty array succeeds with
			// empty lists.
			userArray = root.getJSONArray("userlist");
		} catch (JSONException e) {
			e.printStackTrace();
			RoomNotifier.notifyAudienceLoaded(LoadResult.FAILED, sortByRank);
			return;
		}
		for (int i = 0; i < userArray.length(); ++i) {
			try {
				JSONObject userJson = userArray.getJSONObject(i);
				UserInfo userInfo = UserInfo.fromJS(userJson);
				String roleStr = userInfo.getRole();
				if (StringUtils.isNotEmpty(roleStr)) {
					int rolevalue = Integer.valueOf(roleStr);
					// Such users stay in userList as well; extraList is a subset kept in response
					// order, since only userList is sorted below.
					if (rolevalue < 20) {
						extraList.add(userInfo);
					}
				}
				userList.add(userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		if (sortByRank) {
			Collections.sort(userList, new RankScoreComparator());
		}
		RoomManager.getInstance().setExtraUsers(extraList);
		RoomManager.getInstance().setUserList(userList);
		RoomNotifier.notifyAudienceLoaded(LoadResult.SUCCESS, sortByRank);
	}

}
