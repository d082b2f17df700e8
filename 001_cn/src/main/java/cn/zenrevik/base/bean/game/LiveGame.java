package cn.zenrevik.base.bean.game;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A game of the room's game menu: opened as a web page at url, in a half-height panel unless it is
 * full screen. A game either has a picture address or a local picture (picResId, -1 when none).
 * Type "sendpacket" is the local red packet entry.
 */
public class LiveGame {

	String id;
	String title;
	String type;
	String url;
	String pic;
	int picResId = -1;
	boolean half;

	/**
	 * Games of a room config; null when the config has no game array. The list accepts
	 * insertion.
	 */
	public static List<LiveGame> parseJson(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<LiveGame> games = new ArrayList<LiveGame>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			LiveGame game = new LiveGame();
			game.id = obj.optString("id", "");
			game.title = obj.optString("title", "");
			game.type = obj.optString("type", "");
			game.url = obj.optString("url", "");
			game.pic = obj.optString("pic", "");
			// Only screen 1 is full screen.
			game.half = obj.optInt("screen", -1) != 1;
			games.add(game);
		}
		return games;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getPicResId() {
		return picResId;
	}

	public void setPicResId(int picResId) {
		this.picResId = picResId;
	}

	public boolean isHalf() {
		return half;
	}

	public void setHalf(boolean half) {
		this.half = half;
	}

}
