/*
 * Wraps each room, JavaScript-bridge and H5 page event in a static method that hands a one-shot
 * callback to ObserverManager.asyncNotify under an observer type. The callback's call() invokes
 * the matching method on ob, the listener it inherits from ObserverCallback. Room events target
 * LiveRoomListener under OBSERVER_ROOM, and the JavaScript ones target JavascriptListener or
 * JsonObjectListener under OBSERVER_JAVASCRIPT. Arguments are final so the anonymous callbacks can
 * capture them, and lists and maps are captured as references, not copies. The class keeps no
 * fields, and its last three methods forward to other notifiers.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.bean.BadgeInfo;
import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.RoomConfig;
import cn.zenrevik.base.bean.RoomOtherInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SofaInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VideoH5;
import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.JavascriptListener;
import cn.zenrevik.event.LiveRoomListener;
import cn.zenrevik.core.event.JsonObjectListener;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.theheadlines.JumpTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Forwards room and JavaScript events to the registered observers.
 */
public final class RoomNotifier {

	/**
	 * Logs under the room tag before posting. loadResult.name() runs here on the caller's thread,
	 * so a null loadResult throws before any listener is notified; this holds for every method
	 * that logs.
	 */
	public static void notifyAudienceLoaded(final RoomDefine.LoadResult loadResult, final boolean fullload) {
		Logger.log("room", "SendNotice_OnAudienceLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onAudienceLoad(loadResult, fullload);
			}
		});
	}

	/**
	 * Forwards scope and the ranks list unchecked, so null values reach onFansRankLoad unchanged.
	 */
	public static void notifyFansRankLoaded(final RoomDefine.LoadResult loadResult, final RoomDefine.RankScope scope,
			final ArrayList<UserInfo> ranks) {
		Logger.log("room", "SendNotice_OnFansRankLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onFansRankLoad(loadResult, scope, ranks);
			}
		});
	}

	/**
	 * Delivers todayInfo and the two lists to onFansRankMobLoad in the same order they arrive
	 * here.
	 */
	public static void notifyFansRankMobLoaded(final RoomDefine.LoadResult loadResult, final String todayInfo,
			final ArrayList<UserInfo> todayTopThree, final ArrayList<UserInfo> todayRankOther) {
		Logger.log("room", "SendNotice_OnFansRankMobLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onFansRankMobLoad(loadResult, todayInfo, todayTopThree, todayRankOther);
			}
		});
	}

	/**
	 * topTenRanks and allRanks travel as separate arguments; nothing here derives one list from
	 * the other.
	 */
	public static void notifyActiveRankLoaded(final RoomDefine.LoadResult loadResult, final RoomDefine.RankPeriod period,
			final ArrayList<UserInfo> topTenRanks, final ArrayList<UserInfo> allRanks) {
		Logger.log("room", "SendNotice_OnActiveRankLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onActiveRankLoad(loadResult, period, topTenRanks, allRanks);
			}
		});
	}

	public static void notifyRecommendSingersLoaded(final RoomDefine.LoadResult loadResult, final ArrayList<Singer> singers) {
		Logger.log("room", "SendNotice_OnRecomendSingerLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRecommendSingerLoad(loadResult, singers);
			}
		});
	}

	public static void notifyVideoH5Loaded(final RoomDefine.LoadResult loadResult, final VideoH5 info) {
		Logger.log("room", "SendNotice_OnVideoH5Load " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onVideoH5Load(loadResult, info);
			}
		});
	}

	public static void notifyFamilyTopRankLoaded(final RoomDefine.LoadResult loadResult, final RoomDefine.AudienceType audience,
			final ArrayList<UserInfo> ranks) {
		Logger.log("room", "SendNotice_OnFamilyTopRankLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onFamilyTopRankLoad(loadResult, audience, ranks);
			}
		});
	}

	public static void notifyFamilyCurrentSingerRankLoaded(final RoomDefine.LoadResult loadResult,
			final ArrayList<UserInfo> ranks) {
		Logger.log("room", "SendNotice_OnFamilyCurrentSingerRankLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onFamilyCurrentSingerRankLoad(loadResult, ranks);
			}
		});
	}

	/**
	 * Sofa and parking lists both carry SofaInfo items but reach different listener methods,
	 * onSofaListLoad here and onParkingListLoad below.
	 */
	public static void notifySofaListLoaded(final RoomDefine.LoadResult loadResult, final ArrayList<SofaInfo> list) {
		Logger.log("room", "SendNotice_OnSofaListLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onSofaListLoad(loadResult, list);
			}
		});
	}

	public static void notifyParkingListLoaded(final RoomDefine.LoadResult loadResult, final ArrayList<SofaInfo> list) {
		Logger.log("room", "SendNotice_OnParkingListLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onParkingListLoad(loadResult, list);
			}
		});
	}

	/**
	 * All six values, the map keyed by Integer, the gifts array, month_combo and both flags, go
	 * out in one onGiftListLoad call.
	 */
	public static void notifyGiftListLoaded(final RoomDefine.LoadResult loadResult,
			final HashMap<Integer, ArrayList<GifInfo>> map, final Gift[] gifts, final ArrayList<String> month_combo,
			final boolean show_mall, final boolean show_pk) {
		Logger.log("room", "SendNotice_OnGiftListLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onGiftListLoad(loadResult, map, gifts, month_combo, show_mall, show_pk);
			}
		});
	}

	public static void notifyBadgeListLoaded(final RoomDefine.LoadResult loadResult, final HashMap<String, BadgeInfo> map) {
		Logger.log("room", "SendNotice_OnBadgeListLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onBadgeListLoad(loadResult, map);
			}
		});
	}

	public static void notifyPkGiftListLoaded(final RoomDefine.LoadResult loadResult, final ArrayList<GifInfo> list) {
		Logger.log("room", "SendNotice_OnPkGiftListLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onPkGiftListLoad(loadResult, list);
			}
		});
	}
	/**
	 * Its log line reads SendNotice_OnFansRankLoad, the same text notifyFansRankLoaded and both
	 * defend methods below write, so the log alone does not tell these events apart.
	 */
	public static void notifyFansGiftsLoaded(final RoomDefine.LoadResult loadResult, final ArrayList<GifInfo> list) {
		Logger.log("room", "SendNotice_OnFansRankLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onFansGiftListLoad(loadResult, list);
			}
		});
	}
	/**
	 * Writes no log, so nothing here dereferences loadResult; keyTable, source and strExt pass
	 * through without checks.
	 */
	public static void notifyRoomEvent(final RoomDefine.LoadResult loadResult, final String keyTable, final int source, final String strExt) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomEvent(loadResult, keyTable, source, strExt);
			}
		});
	}
	public static void notifyDefendListLoaded(final RoomDefine.LoadResult loadResult, final ArrayList<DefendInfo> list) {
		Logger.log("room", "SendNotice_OnFansRankLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onDefendListLoad(loadResult, list);
			}
		});
	}
	public static void notifyDefendRankLoaded(final RoomDefine.LoadResult loadResult, final ArrayList<DefendInfo> list) {
		Logger.log("room", "SendNotice_OnFansRankLoad " + loadResult.name());
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onDefendRankLoad(loadResult, list);
			}
		});
	}
	
	/**
	 * notifyCodeMessage and notifyCodeAlert take the same code and msg; only the listener method
	 * differs, onCodeMessage versus onCodeAlert.
	 */
	public static void notifyCodeMessage(final int code, final String msg) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onCodeMessage(code, msg);
			}
		});
	}

	public static void notifyCodeAlert(final int code, final String msg) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onCodeAlert(code, msg);
			}
		});
	}

	public static void notifyRoomOtherInfoLoaded(final RoomDefine.LoadResult loadResult, final RoomOtherInfo result) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomOtherInfoLoad(loadResult, result);
			}
		});
	}
	
	/**
	 * Carries only the changed DefendInfo with no load result, unlike the defend list and rank
	 * methods above.
	 */
	public static void notifyDefendInfoChanged(final DefendInfo defendInfo) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onDefendInfoChanged(defendInfo);
			}
		});
	}
	/**
	 * idol_count, singer_sex and limit_sex are all int, so swapping them at a call site still
	 * compiles; they reach onRoomDetail in exactly this order.
	 */
	public static void notifyRoomDetail(final RoomDefine.LoadResult loadResult, final String singer, final int idol_count,
			final int singer_sex, final int limit_sex, final String pos) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomDetail(loadResult, singer, idol_count, singer_sex, limit_sex, pos);
			}
		});
	}

	public static void notifySingerChanged(final Singer interimSinger) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onSingerChanged(interimSinger);
			}
		});
	}

	/**
	 * Listeners receive the RoomJsonParser object itself together with the live flag.
	 */
	public static void notifyStateChanged(final boolean live, final RoomJsonParser roomInfo) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onStateChanged(live, roomInfo);
			}
		});
	}

	/**
	 * Posted under OBSERVER_JAVASCRIPT rather than OBSERVER_ROOM, with the callback typed for
	 * JavascriptListener.
	 */
	public static void notifyJavascriptCall(final JSONObject json) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<JavascriptListener>() {
			@Override
			public void call() {
				ob.onJavascriptCall(json);
			}
		});
	}
	
	/**
	 * function, success, param and nid reach onJavascriptEvent in this order, without validation.
	 */
	public static void notifyJavascriptEvent(final String function,final boolean success,final String param,final int nid) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<JavascriptListener>() {
			@Override
			public void call() {
				ob.onJavascriptEvent(function,success,param,nid);
			}
		});
	}

	/**
	 * Carries no data; the listener call happens inside the callback, whenever asyncNotify runs
	 * it.
	 */
	public static void notifyJavascriptReady() {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<JavascriptListener>() {
			@Override
			public void call() {
				ob.onJavascriptReady();
			}
		});
	}

	public static void notifyJavascriptClosed() {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<JavascriptListener>() {
			@Override
			public void call() {
				ob.onJavascriptClosed();
			}
		});
	}

	public static void notifyRoomMessage(final RoomDefine.LoadResult loadResult, final String msg) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomMessage(loadResult, msg);
			}
		});
	}

	/**
	 * Same arguments as notifyRoomMessage; only the listener method, onRoomNotice, differs.
	 */
	public static void notifyRoomNotice(final RoomDefine.LoadResult loadResult, final String msg) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomNotice(loadResult, msg);
			}
		});
	}

	/**
	 * Takes the whole HttpResultData wrapper instead of a LoadResult, so the listener reads the
	 * outcome from that object.
	 */
	public static void notifyRoomConfigLoaded(final HttpResultData<RoomConfig> result) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomConfigLoad(result);
			}
		});
	}

	public static void notifyBannerLoaded(final RoomDefine.LoadResult loadResult, final Banner banner) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onBannerLoad(loadResult, banner);
			}
		});
	}

	/**
	 * Accepts any List of games, unlike the ArrayList parameters elsewhere in this class.
	 */
	public static void notifyLiveGamesLoaded(final RoomDefine.LoadResult loadResult, final List<LiveGame> games) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onLiveGamesLoad(loadResult, games);
			}
		});
	}
	
	/**
	 * notifyMissionResult also lands here, so onRoomFlagsChanged fires both for flag updates and
	 * for mission results.
	 */
	public static void notifyRoomFlagsChanged(final RoomDefine.LoadResult loadResult, final boolean newLiveGame, final boolean newLiveRank) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomFlagsChanged(loadResult, newLiveGame, newLiveRank);
			}
		});
	}

	/**
	 * refreshAudience posts this same onRoomReady event.
	 */
	public static void notifyRoomReady() {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomReady();
			}
		});
	}

	public static void notifyRoomClosed() {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomClosed();
			}
		});
	}
	
	public static void notifyRoomResumed() {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomResumed();
			}
		});
	}
	
	/**
	 * notifyDjChanged also ends here, so onRoomStopped listeners cannot tell a DJ change from any
	 * other stop.
	 */
	public static void notifyRoomStopped() {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRoomStopped();
			}
		});
	}

	public static void notifyHeadlineChanged(final JumpTarget ht) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onHeadlineChanged(ht);
			}
		});
	}

	/**
	 * hour is an int forwarded beside the users list; no range is checked here.
	 */
	public static void notifyRankChanged(final RoomDefine.LoadResult loadResult, final int hour, final ArrayList<UserInfo> users) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onRankChanged(loadResult, hour, users);
			}
		});
	}

	public static void notifyGiftChanged(final GifInfo gifInfo) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
			@Override
			public void call() {
				ob.onGiftChanged(gifInfo);
			}
		});
	}

	/**
	 * H5要求关闭房间里的小页面（webview）。
	 */
	public static void closeSmallPage() {
		// Posted under OBSERVER_JAVASCRIPT like the JavascriptListener events, but the callback is
		// typed for JsonObjectListener.
		ObserverManager.asyncNotify(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<JsonObjectListener>() {
			@Override
			public void call() {
				ob.onJsonEmpty();
			}
		});
	}

	/**
	 * H5要求关闭大页面（商城等全屏H5）。
	 */
	public static void closeBigPage() {
		// Same observer type and listener type as closeSmallPage; only the listener method,
		// onJsonEmptyAlt, differs.
		ObserverManager.asyncNotify(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<JsonObjectListener>() {
			@Override
			public void call() {
				ob.onJsonEmptyAlt();
			}
		});
	}

	/**
	 * H5要求打开大页面：url为页面地址，enableScroll是否可滚动，title为标题，mode为显示方式。
	 */
	public static void openBigPage(final String url, final boolean enableScroll, final String title, final int mode) {
		ObserverManager.asyncNotify(ObserverType.OBSERVER_JAVASCRIPT, new ObserverManager.ObserverCallback<JsonObjectListener>() {
			@Override
			public void call() {
				ob.onJsonStatus(url, enableScroll, title, mode);
			}
		});
	}

	/**
	 * notifydj type 2：主播停止了DJ，房间停止，与notifyRoomStopped同一事件。
	 */
	public static void notifyDjChanged() {
		// Adds no logging and no data of its own; it only reuses the stop event.
		notifyRoomStopped();
	}

	/**
	 * 观众有变化（notifyaudience、notifyrole），通知房间刷新观众，与notifyRoomReady同一事件。
	 */
	public static void refreshAudience() {
		notifyRoomReady();
	}

	/**
	 * H5任务完成（notifyh5missioncomplete、notifyusermision），与notifyRoomFlagsChanged同一事件。
	 */
	public static void notifyMissionResult(final RoomDefine.LoadResult loadResult, final boolean newLiveGame, final boolean newLiveRank) {
		// Arguments pass straight through in the same order, so callers get identical listener
		// behaviour to notifyRoomFlagsChanged.
		notifyRoomFlagsChanged(loadResult, newLiveGame, newLiveRank);
	}
}
