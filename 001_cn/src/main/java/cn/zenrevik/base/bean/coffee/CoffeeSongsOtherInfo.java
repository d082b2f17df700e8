package cn.zenrevik.base.bean.coffee;

import org.json.JSONObject;

/**
 * Counters of one coffee song. parseJson takes the whole answer and reads its "data" object; the
 * counts stay "0" when it is missing.
 */
public class CoffeeSongsOtherInfo {

	String playCnt = "0";
	String praiseCnt = "0";
	String commentCnt = "0";
	boolean praised;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return;
		}
		playCnt = data.optString("playCnt", "0");
		praiseCnt = data.optString("praiseCnt", "0");
		commentCnt = data.optString("commentCnt", "0");
		praised = "1".equals(data.optString("praised", "0"));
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

	public boolean isPraised() {
		return praised;
	}

}
