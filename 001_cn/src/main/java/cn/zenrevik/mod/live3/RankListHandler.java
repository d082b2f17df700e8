/*
 * Turns a ranking response into two lists of UserInfo, one from weeklist and one from totallist,
 * and hands both to RoomNotifier.notifyActiveRankLoaded with the RankPeriod given at construction.
 * The limit caps how many entries each list keeps. Any transport, decoding, JSON or URL-decoding
 * failure reports FAILED with null lists; otherwise SUCCESS is sent even when one or both lists
 * are null.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankListHandler extends ResponseParser {

	/**
	 * Not read during parsing; only passed back in every notification.
	 */
	private LiveConstants.RankPeriod callback;
	/**
	 * Zero means no cap; a positive value keeps only that many leading entries of each array.
	 */
	private int limit;

	public RankListHandler(LiveConstants.RankPeriod callback, int limit) {
		super();
		this.callback = callback;
		this.limit = limit;
	}

	@Override
	protected void reset() {
	}

	@Override
	public void parse(HttpResponse httpResponse) {
		if (httpResponse == null || !httpResponse.isOk()
				|| httpResponse.data == null) {
			RoomNotifier.notifyActiveRankLoaded(LoadResult.FAILED, callback,
					null, null);
			return;
		}
		byte[] buff = httpResponse.data;
		String result = "";
		try {
			result = new String(buff, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			RoomNotifier.notifyActiveRankLoaded(LoadResult.FAILED, callback,
					null, null);
			return;
		}

		ArrayList<UserInfo> weekList = null;
		ArrayList<UserInfo> totalList = null;

		try {
			JSONObject jsonRoot = new JSONObject(result);

			JSONArray weekRankList = jsonRoot.optJSONArray("weeklist");
			JSONArray totalRankList = jsonRoot.optJSONArray("totallist");

			// An absent or empty array leaves the list null rather than empty, so receivers must
			// handle null on SUCCESS.
			if (weekRankList == null || weekRankList.length() == 0) {
				weekList = null;
			} else {
				weekList = new ArrayList<UserInfo>();
				for (int i = 0; i < weekRankList.length(); ++i) {
					// With limit 3 and a five-entry array, indexes 0 to 2 are kept and ranked 1 to
					// 3; ranks follow array order, not any score field.
					if (limit != 0 && i >= limit) {
						break;
					}
					// getJSONObject throws JSONException for a non-object element, which fails the
					// whole parse rather than skipping the entry.
					JSONObject userJson = weekRankList.getJSONObject(i);
					UserInfo user = new UserInfo();
					user.setRank(i + 1);
                    user.setId(userJson.optString("id", ""));
					user.setFid(userJson.optString("id", ""));
					user.setPic(URLDecoder.decode(
							userJson.optString("pic", "")));
					user.setIntimacy(userJson.optString("intimacy", "0"));
					user.setNickname(URLDecoder.decode(
							userJson.optString("nickname", "")));
					user.setRichlvl(userJson.optString("richlvl", ""));
					weekList.add(user);
				}
			}

			if (totalRankList == null || totalRankList.length() == 0) {
				totalList = null;
			} else {
				totalList = new ArrayList<UserInfo>();
				for (int i = 0; i < totalRankList.length(); ++i) {
					if (limit != 0 && i >= limit) {
						break;
					}
					JSONObject userJson = totalRankList.getJSONObject(i);
					UserInfo user = new UserInfo();
					user.setRank(i + 1);
					user.setId(userJson.optString("id", ""));
					user.setFid(userJson.optString("id", ""));
					user.setPic(URLDecoder.decode(
							userJson.optString("pic", "")));
					user.setIntimacy(userJson.optString("intimacy", "0"));
					user.setNickname(URLDecoder.decode(
							userJson.optString("nickname", "")));
					user.setRichlvl(userJson.optString("richlvl", ""));
					totalList.add(user);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			RoomNotifier.notifyActiveRankLoaded(LoadResult.FAILED, callback,
					null, null);
			return;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			RoomNotifier.notifyActiveRankLoaded(LoadResult.FAILED, callback,
					null, null);
			return;
		}

		RoomNotifier.notifyActiveRankLoaded(LoadResult.SUCCESS, callback,
				weekList, totalList);
	}

}
