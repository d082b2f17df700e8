/*
 * Turns one gift-broadcast JSON message into at most one scrolling headline. The method takes the
 * first gift entry from the message and parses it into HeadlineData. It picks a text template by
 * gift id first, then by toName, extName or notify type, and last by whether both sender and
 * receiver ids are set. Each matching case fills the shared JumpTarget field with a type, message,
 * room id and param, then hands it to RoomNotifier.notifyHeadlineChanged. Suppressed or unmatched
 * cases return without notifying, and the outer catch swallows any exception. Names are decoded as
 * UTF-8, and gift names are looked up from the room manager and then two gift stores.
 */
package cn.zenrevik.ui.theheadlines;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.chat.gift.Gift;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftNoticeParser {


	/**
	 * The two jump types that ScrollingText.handleClick tells apart: a room jump uses the room id,
	 * and a game jump uses the param.
	 */
	public static final String JUMP_ROOM_TYPE = "Jumproom";
	public static final String JUMP_GAME_TYPE = "Jumpgame";
	
	/**
	 * Keys compared with HeadlineData.notifyType or extName; PIRATE_GAME is compared with toName
	 * instead and also becomes the game param.
	 */
	public static final String NOTIFY_LOTTERY_AUGUST   = "notifygloballotteryaugust";
	public static final String NOTIFY_LOTTERY_SIGNIN   = "notifygloballotterysigin";
	public static final String NOTIFY_LOTTERY_NOVEMBER = "notifygloballotterynovember";
	public static final String NOTIFY_REDPACKET_PASSWD_START  = "notifyglobalredpacketpasswdstart";//密码红包开始宣传通知
	public static final String NOTIFY_REDPACKET_PASSWD_ROB    = "notifyglobalredpacketpasswdrob";//密码红包被领取宣传通知
	public static final String NOTIFY_BOX_BET_GET     = "notifyglobalboxbetget";//寻宝归来宝箱跑马灯
	public static final String NOTIFY_LOTTERY_SHAKE_2016     = "notifygloballotteryshake2016";//摇一摇
	public static final String REDPACK_GAMBLE         = "redpackgamble";//打开多个红包
	public static final String REDPACK_GAMBLE_SINGLE  = "redpackgamblesingle";//打开单个红包
	public static final String PIRATE_GAME            = "pirate";//海盗游戏
	public static final String NOTIFY_DIG_PIT_REWARD  = "notifyglobaldigpitreward";
	
	/**
	 * One JumpTarget is mutated and re-sent for every message, so anything keeping the reference
	 * sees it change when the next headline arrives. The local Strings named notice shadow it,
	 * which is why the setters go through this.notice.
	 */
	JumpTarget notice = new JumpTarget();

	/**
	 * Same as handleGiftMessage: one notifyglobaltopgift message of the room's chat.
	 */
	public void handle(JSONObject json) {
		// Plain delegate, kept so callers can use either name.
		handleGiftMessage(json);
	}

	/**
	 * Expects {"giftlist":[{"gift":[{...}]}]} and reads only element 0 of each array. A missing
	 * key or an empty array throws a JSONException, and the outer catch turns that into "show
	 * nothing".
	 */
	public void handleGiftMessage(JSONObject json){
		try {
			JSONArray resource = json.getJSONArray("giftlist");
			JSONObject jsonGift = resource.getJSONObject(0);
			JSONArray jsonGiftArr = jsonGift.getJSONArray("gift");
			JSONObject jsonGiftDetail = jsonGiftArr.getJSONObject(0);
			HeadlineData data = HeadlineData.parse(jsonGiftDetail);


			String notifyType = data.notifyType;
			int giftId = data.giftId;

			Logger.log("TAMG",""+giftId);
			String extName = data.extName;
			if(data != null){
				// Gift-id cases are tested before any string field, so a message whose id matches
				// one of them never reaches the toName, extName or notifyType checks below. Id
				// 3007 is dropped outright.
				if (giftId == 3007)
				{
					return;
				}else if(giftId == 635 || giftId == 90){ //点歌
					// The song-request text takes the amount from notifyCoin, not from count.
					String notice = formatSenderName(data.fromName, data.fromOnlineStatus) + " 花费"+ data.notifyCoin+"星币在"+toUtf8(data.toName)+" 直播间点了一首歌";

					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);

					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(giftId == 653){//火拼送完大奖
					String notice = "恭喜主播"+formatSenderName(data.fromName, data.fromOnlineStatus)+"在火拼中收到"+ data.count +"星币的礼物，获得胜利～";

					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);

					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(giftId == 3105){//狂野飙车玩游戏过程中赢取星币礼物也显示在跑马灯里
					String notice = "恭喜"+formatSenderName(data.fromName, data.fromOnlineStatus)+"在狂野飙车游戏中，获得"+ data.count +"星币";

					// Game headlines carry room 0 and a param that handleClick maps to a game
					// page; "3105" here matches the literal that handleClick checks.
					this.notice.setType(JUMP_GAME_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(0);
					this.notice.setParam("3105");

					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(giftId == 6801 || giftId == 6802 || giftId == 6803){//马甲
					String notice = formatSenderName(data.fromName, data.fromOnlineStatus)+"穿上了"+toUtf8(data.toName)+"直播间的";
					if(giftId == 6801){
						notice += "蓝色马甲";
					}else if(giftId == 6802){
						notice += "黄色马甲";
					}else if(giftId == 6803){
						notice += "紫色马甲";
					}
					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);

					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(giftId == 634){
					String notice = formatSenderName(data.fromName, data.fromOnlineStatus)+" 赠送给"+toUtf8(data.toName)+data.count+"个"+getGiftName(giftId)+"，速进抢金币 ！";

					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);

					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(giftId == 370 || giftId == 371 || giftId == 372 || giftId == 373 || (giftId == 374 && data.count > 2000000) ){
					double rOneCount = data.count - 2000000;
					double loneCount = rOneCount%10000;

					double dc = Math.floor(rOneCount/10000);
					String notice = "恭喜"+formatSenderName(data.fromName, data.fromOnlineStatus)+"在送"+getGiftName(giftId)+"礼物中获得了";

					if(dc > 1){
						notice += dc+"次"+loneCount+"倍的奖励~";
					}else{
						notice += loneCount+"倍的奖励~";
					}

					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);

					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if((giftId == 476 || giftId == 477 || giftId == 478 || giftId == 479 || giftId == 480 || giftId == 481) && data.count > 2000000){
					double rOneCount = data.count - 2000000;
					double loneCount = rOneCount%10000;

					double dc = Math.floor(rOneCount/10000);
					String notice = "恭喜"+formatSenderName(data.fromName, data.fromOnlineStatus)+"在送给"+toUtf8(data.toName)+getGiftName(giftId)+"礼物中获得了";

					if(dc > 1){
						notice += loneCount+"个"+getGiftName(giftId);
					}else{
						notice += loneCount+"倍的奖励~";
					}

					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);

					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(giftId == 1414){
					String notice = "赞！"+formatSenderName(data.fromName, data.fromOnlineStatus)+"成功把"+toUtf8(data.toName)+"在首页置顶了";

					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);

					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(giftId == 1007 || giftId == 1008 || giftId == 1009 || giftId == 1010 || giftId == 6702 || giftId == 6701 || (giftId >= 5001 && giftId <= 5012)){
					String notice = formatSenderName(data.fromName, data.fromOnlineStatus);

					if(giftId == 6702 || giftId == 6701){
						notice += "在"+toUtf8(data.toName)+"直播间"+"开通了"+getGiftName(giftId);
					}else if(giftId == 1007 || giftId == 1008 || giftId == 1009 || giftId == 1010){
						notice += "开通了"+"<strong>"+"\'"+getGiftName(giftId)+","+"可享受vip特殊权限";
					}else if((giftId >= 5001 && giftId <= 5012)){
						notice += "购买了"+ getGiftName(giftId) + "座驾，享受炫酷的进场特效";
					}

					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);

					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(giftId == 482 || giftId == 483 || giftId == 484 || giftId == 485 ||  giftId == 5024 ||  giftId == 5025 || (giftId == 5026 && data.roomId == 0)){//这些礼物不显示
					return;
				}else if(giftId >= 144 && giftId <= 146){
					try {
						long totalCount = data.count;
						long otherNum = data.count/100;
						long restNum = totalCount - otherNum*100;

						String notice = formatSenderName(data.fromName, data.fromOnlineStatus)+"送给"+toUtf8(data.toName)+"1个"+getGiftName(giftId)+"，开出"+restNum + "个" + getGiftName(new Long(otherNum).intValue());

						this.notice.setType(JUMP_ROOM_TYPE);
						this.notice.setMessage(notice);
						this.notice.setRoomId(data.roomId);
						this.notice.setParam(null);
						RoomNotifier.notifyHeadlineChanged(this.notice);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(giftId == 463){
					String notice = formatSenderName(data.fromName, data.fromOnlineStatus)+"送给"+toUtf8(data.toName)+getGiftName(giftId)+"，快来领取星币吧~";

					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);
					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(data.toName.equals(PIRATE_GAME)){ //打海盗
					String notice = "恭喜"+formatSenderName(data.fromName, data.fromOnlineStatus)+"玩打海盗赢得了"+ data.count +"个"+getGiftName(giftId);

					this.notice.setType(JUMP_GAME_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(0);
					this.notice.setParam(PIRATE_GAME);
					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(extName.equals(REDPACK_GAMBLE) || extName.equals(REDPACK_GAMBLE_SINGLE)){//打开红包不显示
					return;
				}else if(notifyType.equals(NOTIFY_REDPACKET_PASSWD_START)){
					String notice = formatSenderName(data.fromName, data.fromOnlineStatus)+"包了一个"+data.count+"星币的红包，快来抢呀!";
				
					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);
					RoomNotifier.notifyHeadlineChanged(this.notice);

				}else if(notifyType.equals(NOTIFY_REDPACKET_PASSWD_ROB)){
					String notice = "恭喜"+formatSenderName(data.fromName, data.fromOnlineStatus)+"抢到一个"+data.count+"星币的红包，快来抢呀!";
					
					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);
					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(notifyType.equals(NOTIFY_BOX_BET_GET) || giftId == 518){ //寻宝归来
					String notice = "恭喜"+formatSenderName(data.fromName, data.fromOnlineStatus)+"在寻宝归来中开启宝箱，获得"+data.count+"星币";

					this.notice.setType(JUMP_GAME_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(0);
					if(giftId == 518)
						this.notice.setParam("518");
					else
						this.notice.setParam(NOTIFY_BOX_BET_GET);
					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(notifyType.equals(NOTIFY_LOTTERY_SHAKE_2016)){//摇一摇
					String notice = "恭喜"+formatSenderName(data.fromName, data.fromOnlineStatus)+"通过摇一摇获得"+data.count+"个"+getGiftName(giftId);

					this.notice.setType(JUMP_GAME_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(0);
					this.notice.setParam(NOTIFY_LOTTERY_SHAKE_2016);
					RoomNotifier.notifyHeadlineChanged(this.notice);
				}else if(data.fromId > 0 && data.toId > 0 ){//送出礼物
					
					String notice = formatSenderName(data.fromName, data.fromOnlineStatus) + "送给"+ toUtf8(data.toName) +data.count+"个"+getGiftName(giftId);

					this.notice.setType(JUMP_ROOM_TYPE);
					this.notice.setMessage(notice);
					this.notice.setRoomId(data.roomId);
					this.notice.setParam(null);
					RoomNotifier.notifyHeadlineChanged(this.notice);
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns an empty string when the room manager's entry has a null name. The two gift
	 * stores are consulted when the room manager has no entry or an empty name.
	 */
	private String getGiftName(int id){
		GifInfo gif = LoginManager.getRoomManager().getGifInfo(id);
		if(gif != null && gif.getName() == null){
			return "";
		}
		if(gif != null && StringUtils.isNotEmpty(gif.getName())){
			return gif.getName();
		}
		// The gift stores are searched with the id as a decimal string. The first non-empty name
		// wins: room manager, then the gift store, then the new gift store.
		Gift gift = LoginManager.getGiftStore().findGift("" + id);
		if(gift!=null && StringUtils.isNotEmpty(gift.getName())){
			return gift.getName();
		}
		Gift giftNew = LoginManager.getNewGiftStore().findGift("" + id);
		if(giftNew!=null && StringUtils.isNotEmpty(giftNew.getName())){
			return giftNew.getName();
		}
		return "";
	}
	
	/**
	 * Online status 1 keeps the decoded nickname; any other status replaces it with "神秘人". If
	 * decoding throws, the status check is skipped and "" is returned.
	 */
	private static String formatSenderName(String name, long status) {
		String nickName = "";
		try {
			nickName = StringUtils.decode(name, "utf-8");
			if ((status != 1)) {
				nickName = "神秘人";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return nickName;
	}
	
	/**
	 * Returns "" when decoding throws, so templates never receive a partly decoded name.
	 */
	private static String toUtf8(String str){
		String result = "";
		try {
			result = StringUtils.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
}
