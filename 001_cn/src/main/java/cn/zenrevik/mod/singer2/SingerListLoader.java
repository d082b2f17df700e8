/*
 * Loads one page of singer data: loadPage fetches on a ThreadUtils worker, then posts parsing and
 * the listener callback through ObserverManager.post. Parsed singers go into the inherited singers
 * list, and the parse result becomes the first argument of onResult.
 */
package cn.zenrevik.mod.singer2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.EventCallback;
import cn.zenrevik.mod.loader.BaseRequest;

import java.util.ArrayList;
import java.util.Map;

public class SingerListLoader extends BaseRequest {
	
    private String userId;
	
	volatile boolean loading;
	
	public SingerListLoader(String uid){
		this.userId = uid;
	}
	
    public boolean loadPage(final int pn) {
    	ThreadUtils.execute(new EventCallback() {		
			@Override
			public void call() {
				// Network work stays here on the worker; parsing waits for the posted callback and
				// is skipped entirely when no listener is set.
				final String strReturned = fetchPage(userId, pn);			
				ObserverManager.post(new EventCallback() {
					@Override
					public void call() {
						if (listener != null) {
							boolean more = parseSingers(strReturned);
							listener.onResult(more, false);
						}
					}
				});
			}
		}); 
    	// Always returns true; the outcome arrives later through the listener.
    	return true;
	}
	
	private String fetchPage(String uid, int pn) {
		String path = null;
		
        HttpResponse response = request(UrlManager.getUsersInfoByIdsUrl(pn, uid), 3);
        if (response == null || !response.isSuccess()) {
            return null;
        }
        try {
        	// Decodes with the platform default charset; an OutOfMemoryError leaves path null,
        	// which parseSingers treats as no data.
        	path = new String(response.data);
		} catch (OutOfMemoryError e) {
		}		
		
		return path;
	}
	
	private boolean parseSingers(String result){
		if(TextUtils.isEmpty(result)){
			return false;
		}
		Map<String, String> resultMap = JsonUtils.parseObject(result);
		if(resultMap == null){
			return false; 
		}
		// userliststr holds a JSON array encoded as a string, so it is parsed a second time, and
		// each element is parsed again as an object.
		String userListStr = resultMap.get("userliststr");
		if(TextUtils.isEmpty(userListStr)){
			return false;
		}
		ArrayList<String> userList = JsonUtils.parseArray(userListStr);
		if(userList == null){
			return false;
		}
		for(String userStr : userList){
			Map<String, String> userMap = JsonUtils.parseObject(userStr);
			if(resultMap == null){
				continue;
			}
			try {
			Singer singer = new Singer();
			singer.setName(decodeField(userMap.get("nickname")));
			singer.setLogo(decodeField(userMap.get("logo")));
			singer.setArtPic(decodeField(userMap.get("artpic")));
			singer.setPic(decodeField(userMap.get("")));
			singer.setPoster(decodeField(userMap.get("poster")));
			// Owner and id sit in their own try, so a bad id leaves them unset but the singer is
			// still added.
			try {
			singer.setOwnerid(userMap.get(""));
			singer.setId(Long.parseLong(userMap.get("")));
			} catch (Exception e) {
				// ignore
			}
			singer.setLivestatus(userMap.get("livestatus"));
			singers.add(singer);
			} catch (Exception e) {
				// ignore
			}
		}
		// Returns true once the list has parsed, even if no singer was added.
		return true;
	}
	
	
}
