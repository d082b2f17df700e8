package cn.zenrevik.base.bean.mv;

import org.json.JSONObject;

/**
 * An MV in a category or chart list. rank is the chart place as a string; t is the publish time
 * in epoch seconds, as a string.
 */
public class MvCategoryInfo {

	String id;
	String mvname;
	String mvpic;
	String nickname;
	String fnickname;
	String playCnt;
	String praiseCount;
	String rank;
	String t;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optString("id", "");
		mvname = json.optString("mvname", "");
		mvpic = json.optString("mvpic", "");
		nickname = json.optString("nickname", "");
		fnickname = json.optString("fnickname", "");
		playCnt = json.optString("playCnt", "0");
		praiseCount = json.optString("praiseCnt", "0");
		rank = json.optString("rank", "");
		t = json.optString("t", "");
	}

	public String getId() {
		return id;
	}

	public String getMvname() {
		return mvname;
	}

	public String getMvpic() {
		return mvpic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFnickname() {
		return fnickname;
	}

	public String getPlayCnt() {
		return playCnt;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public String getRank() {
		return rank;
	}

	public String getT() {
		return t;
	}

}
