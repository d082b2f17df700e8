/*
 * Parses the watched-singer response, fetched for the locally stored room ids, into Singer objects
 * for notifyWatchList. It checks "stat" rather than "status" and handles edge cases differently
 * from the other parsers. A missing jsdata array is FAILED, while an empty one is SUCCESS with an
 * empty, non-null list.
 */
package cn.zenrevik.mod.singer.api;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerWatchListParser extends ResponseHandler {

	@Override
	protected void reset() {

	}

	@Override
	public void onResponse(HttpResponse response) {
		if (response == null || !response.isSuccess()
				|| response.data == null) {
			SingerEventDispatcher.notifyWatchList(ResultStatus.FAILED, null);
			return;
		}

		String s = null;
		try {
			s = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SingerEventDispatcher.notifyWatchList(ResultStatus.FAILED, null);
			return;
		}

		try {
			JSONObject json = new JSONObject(s);
			if (json.optString("stat", "").equals("1")) {
				JSONArray jsonArray = json.optJSONArray("jsdata");

				if (jsonArray != null) {
					int len = jsonArray.length();
					Singer singerShowInfo = null;
					ArrayList<Singer> singerShowInfos = new ArrayList<Singer>();
					for (int i = 0; i < len; i++) {
						singerShowInfo = new Singer();
						// getJSONObject fails the whole response when an element is not an object.
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						singerShowInfo.setName(jsonObject.optString(
								"nickName", ""));
						// Entries without a usable roomId get -1 as their id.
						singerShowInfo.setId(jsonObject.optLong("roomId",
								-1));
						String pic = jsonObject.optString("logo","");
						// An empty or missing logo falls back to pic; if both are empty, the logo
						// stays empty.
						if(TextUtils.isEmpty(pic))//没有logo时取pic
						 pic = jsonObject.optString("pic", "");
						singerShowInfo.setLogo(pic);
						singerShowInfo.setSingerlvl(jsonObject.optString(
								"singerLevel", ""));
						singerShowInfo.setRichlvl(jsonObject.optString(
								"richLevel", ""));

						singerShowInfos.add(singerShowInfo);
					}
					// Also sent when the array is empty, giving observers a list with no entries.
					SingerEventDispatcher.notifyWatchList(
							ResultStatus.SUCCESS, singerShowInfos);
				}else{
					SingerEventDispatcher.notifyWatchList(ResultStatus.FAILED, null);
				}

			} else {
				SingerEventDispatcher.notifyWatchList(ResultStatus.FAILED, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SingerEventDispatcher.notifyWatchList(ResultStatus.FAILED, null);
		}

	}

}
