/*
 * Holds one gift-notice entry as public fields, filled by parse from short JSON keys such as fn,
 * tn, gid and cnt. The opt getters yield 0 for a missing or unparsable number and "" for a missing
 * string before normalize runs. parse returns null only if an exception occurs while filling.
 */
package cn.zenrevik.ui.theheadlines;

import cn.zenrevik.base.utils.StringUtils;

import org.json.JSONObject;

public class HeadlineData {
	public String fromName;   //送出礼物人名称
	public String notifyType; //通知类型
	public String extName;  //活动名字
	public String extValue;
	public String toName;   //收礼物主播名字
	public int giftId;       //送出的礼物ID
	public long fromId;      //送出礼物人id
	public long toId;
	public long roomId;      //房间号
	public long time;      //时间
	public long fromRoomId;
	public long toRoomId;
	public long count;     //送出礼物数量
	public long fromOnlineStatus;//送出人在线状态
	public long toOnlineStatus;//受赠人在线状态
	public long notifyCoin; //星币数
	
	public static HeadlineData parse(JSONObject data) {
		HeadlineData info = null;
		try {
			info = new HeadlineData();
			info.fromName = StringUtils.normalize(data.optString("fn"));
			info.notifyType = StringUtils.normalize(data.optString("notify"));
			info.extName = StringUtils.normalize(data.optString("extname"));
			info.extValue = StringUtils.normalize(data.optString("extvalue"));
			info.toName = StringUtils.normalize(data.optString("tn"));
			info.giftId = data.optInt("gid");
			info.fromId = data.optLong("fid");
			info.toId = data.optLong("tid");
			info.roomId = data.optLong("rid");
			info.time = data.optLong("tm");
			info.fromRoomId = data.optLong("frid");
			info.toRoomId = data.optLong("trid");
			// For some gift ids, cnt is not a plain quantity. GiftNoticeParser decodes packed
			// multipliers and opened-gift ids from it.
			info.count = data.optLong("cnt");
			info.fromOnlineStatus = data.optLong("fonlinestatus");
			info.toOnlineStatus = data.optLong("tonlinestatus");
			info.notifyCoin = data.optLong("notifycoin");
		} catch (Exception e) {
			info = null;
		}
		return info;
	}
}
