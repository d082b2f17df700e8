/*
 * Handles the HTTP response that carries the gift list and the server time. Failed, null or empty
 * responses are ignored. The body is decoded as UTF-8 and parsed only if it contains "giftlist".
 * The server time in seconds is stored on the current user and also given to the time manager in
 * milliseconds. The giftlist array is then turned into Plume objects, which are sent out through
 * ChatNotifier.notifyGiftList.
 */
package cn.zenrevik.mod.chat;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取礼物列表的助手类
 */
public class GiftListHandler extends ResponseCallback {
	@Override
	protected void onComplete() {}

	@Override
	public void onResponse(HttpResponse rsp) {
		if (rsp == null || !rsp.isOk() || rsp.data == null)
			return;
		String content = null;
		try {
			content = new String(rsp.data, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return;
		}
		
		Logger.e("show", "heart return:" + content);
		// Final so both anonymous callbacks below can capture it.
		final long systm;
		// This is a substring test on the whole body, so the word appearing anywhere lets parsing
		// proceed. A missing array then throws JSONException from getJSONArray, which is caught
		// below.
		if (content.contains("giftlist")) {
			try {
				ArrayList<Plume> mPlumelist = new ArrayList<Plume>();
				JSONObject json = new JSONObject(content);
				// 返回系统秒数
				systm = json.optLong("systm", System.currentTimeMillis() / 1000);
				ObserverManager.run(new ObserverManager.EventCallback() {
					@Override
					public void call() {
						LoginManager.getUserMgr().getCurrentUser().setSystm(systm);
					}
				});
				
				ObserverManager.postRun(new ObserverManager.EventCallback() {
					@Override
					public void call() {
						LoginManager.getTimeMgr().setServerTime(systm * 1000);
					}
				});
				
				JSONArray array = json.getJSONArray("giftlist");
				// An empty list notifies only room-input listeners, with null. UserInfoListeners
				// are not told.
				if (array == null || array.length() == 0) {
					// 通知房间界面更新礼物列表
					ObserverManager.postNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
						@Override
						public void call() {
							ob.onPlumeList((ArrayList<Plume>)null);
						}
					});
					return;
				}
				for (int i = 0; i < array.length(); i++) {
					Plume plume = new Plume();
					try {
						JSONObject item = array.getJSONObject(i);
						// Missing cnt or gid become empty strings rather than failing the entry.
						plume.setCnt(item.optString("cnt", ""));
						plume.setGid(item.optString("gid", ""));
						mPlumelist.add(plume);
					} catch (Exception e) {
						// A malformed entry is skipped, so the list may be shorter than the array.
						continue;
					}
				}
				// 通知房间界面更新礼物列表
				ChatNotifier.notifyGiftList(mPlumelist);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
