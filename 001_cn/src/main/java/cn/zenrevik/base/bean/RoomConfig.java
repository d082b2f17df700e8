/*
 * Parses a room's configuration JSON into a game list, two banners and a video entry. Each part is
 * delegated to its own parser.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.juxing.R;

import java.util.List;

import org.json.JSONObject;

public class RoomConfig {
	public List<LiveGame> game;
	public Banner focus;
	public Banner pic;
	public VideoH5 video;

	/**
	 * Returns null only for a null JSON object. Missing sub-objects are passed on as null to their
	 * own parsers.
	 */
	public static RoomConfig parseJson(JSONObject json) {
		if (json == null)
			return null;
		RoomConfig config = new RoomConfig();
		config.game = LiveGame.parseJson(json.optJSONArray("game"));
		// The fixed packet entry is inserted at index 0, so it always leads the list, but only
		// when LiveGame.parseJson returned a list.
		if(config.game != null)
		{
			LiveGame packetGame = new LiveGame();
			packetGame.setTitle("\u53e3\u4ee4\u7ea2\u5305");
			packetGame.setType("sendpacket");
			packetGame.setPicResId(R.drawable.packet_icon);
			config.game.add(0, packetGame);
		}
		config.focus = Banner.fromJson(json.optJSONObject("focus"));
		config.video = VideoH5.parseJson(json.optJSONObject("video"));
		config.pic = Banner.fromJson(json.optJSONObject("pic"));
		return config;
	}

	public interface RoomConfigType {
		int AloneType = 1;
		int MBoxType = 2;
	}
}
