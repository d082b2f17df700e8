package cn.zenrevik.base.bean.mv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play, praise and comment counts of an MV. parseJson requires the "data" object and throws
 * when it is missing, so the caller reports a failure.
 */
public class MVVideoCount {

	String playCnt;
	String praiseCnt;
	String commentCnt;

	public void parseJson(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("no data");
		}
		playCnt = json.optString("playCnt", "0");
		praiseCnt = json.optString("praiseCnt", "0");
		commentCnt = json.optString("commentCnt", "0");
	}

	public String getPlayCnt() {
		return playCnt;
	}

	public String getPraiseCnt() {
		return praiseCnt;
	}

	public String getCommentCnt() {
		return commentCnt;
	}

}
