/*
 * Parses a keyword-search reply into KeyWoedSearch items and reports it through
 * SongNotifier.notifyKeywords; every path, including any thrown exception, ends in exactly one
 * notification.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.bean.KeyWoedSearch;
import cn.zenrevik.base.http.HttpResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordSearchResponseHandler extends ResponseHandler {
	

	@Override
	protected void release() {
		
	}

	@Override
	public void handleResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			notifyKeywords(false, null,"");
			return;
		}
		String cmsg = null;
		try {
			cmsg = new String(response.data, "");
			JSONObject jsResult = new JSONObject(cmsg);
			
			String status = jsResult.optString("STATUS");
			if(!"".equals(status)){
				notifyKeywords(false, null, null);
				return;
			}
			ArrayList<KeyWoedSearch> data = new ArrayList<KeyWoedSearch>();
			JSONArray jsdata = jsResult.optJSONArray("WORDITEMS");
			// A reply without a WORDITEMS array leaves jsdata null; this lands in the catch block
			// and is reported as failure.
			for (int i = 0; i < jsdata.length(); i++) {
				JSONObject obj = jsdata.getJSONObject(i);
				KeyWoedSearch bf = KeyWoedSearch.getChooseSongFromJs(obj);
				// Items the factory rejects with null are dropped rather than failing the whole
				// list.
				if (bf != null) {
					data.add(bf);
				}
			}
			notifyKeywords(true, data, null);
			
			
		} catch (Exception e) {
			notifyKeywords(false,null,"");
		}
			
	}
	
	private void notifyKeywords(boolean isSuccess,ArrayList<KeyWoedSearch> data,String info){
		SongNotifier.notifyKeywords(isSuccess, data, info);
	}
}
