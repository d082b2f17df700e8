package cn.zenrevik.base.bean.pklive;

import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.UserInfo;
import org.json.JSONObject;

/**
 * A PK between the room's singer and an opponent (enemy): the scores of both sides, the step of
 * the fight (3 ended), its end in epoch seconds, the opponent's stream, the gifts counted for the
 * PK (customgids, ids joined by "_") and whether the user follows the opponent (hasfav 2 yes, 1 no).
 */
public class SingerFight {

	public int ownerscore;
	public int compscore;
	public int step;
	public long endtm;
	public int hasfav;
	public String customgids;
	public UserInfo enemy;
	public LiveInfo liveInfo;

	public static SingerFight fromJS(JSONObject json) {
		if (json == null) {
			return null;
		}
		SingerFight fight = new SingerFight();
		fight.ownerscore = json.optInt("ownerscore", 0);
		fight.compscore = json.optInt("compscore", 0);
		fight.step = json.optInt("step", 0);
		fight.endtm = json.optLong("endtm", 0);
		fight.hasfav = json.optInt("hasfav", 1);
		fight.customgids = json.optString("customgids", "");
		fight.enemy = UserInfo.fromJS(json.optJSONObject("enemy"));
		JSONObject live = json.optJSONObject("live");
		if (live != null) {
			LiveInfo info = new LiveInfo();
			info.setUrl(live.optString("url", ""));
			info.setOp(live.optString("op", ""));
			info.setTm(live.optString("tm", ""));
			info.setMd5(live.optString("md5", ""));
			info.setMethod(live.optString("method", ""));
			fight.liveInfo = info;
		}
		return fight;
	}
}
