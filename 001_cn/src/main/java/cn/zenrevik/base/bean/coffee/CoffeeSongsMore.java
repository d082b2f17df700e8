package cn.zenrevik.base.bean.coffee;

import org.json.JSONObject;

/**
 * An entry of the "more songs" list. Its id is the paging cursor for the next request;
 * isNewAndMore is 1 for entries fetched in cursor mode.
 */
public class CoffeeSongsMore {

	String id;
	String songName;
	String picpath;
	String praiseCnt;
	int isNewAndMore;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optString("id", "");
		songName = json.optString("songname", "");
		picpath = json.optString("picpath", "");
		praiseCnt = json.optString("praiseCnt", "");
	}

	public String getId() {
		return id;
	}

	public String getSongName() {
		return songName;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getPraiseCnt() {
		return praiseCnt;
	}

	public int getIsNewAndMore() {
		return isNewAndMore;
	}

	public void setIsNewAndMore(int isNewAndMore) {
		this.isNewAndMore = isNewAndMore;
	}

}
