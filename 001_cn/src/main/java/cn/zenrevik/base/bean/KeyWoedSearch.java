package cn.zenrevik.base.bean;

import org.json.JSONObject;

/**
 * A keyword suggested while searching songs.
 */
public class KeyWoedSearch {

	String keyword;

	/**
	 * Reads one entry of "WORDITEMS"; entries without a word give null.
	 */
	public static KeyWoedSearch getChooseSongFromJs(JSONObject json) {
		if (json == null) {
			return null;
		}
		String word = json.optString("RELWORD", "");
		if (word.length() == 0) {
			return null;
		}
		KeyWoedSearch search = new KeyWoedSearch();
		search.keyword = word;
		return search;
	}

	public String getKeyword() {
		return keyword;
	}

}
