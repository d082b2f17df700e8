/*
 * Holds the enums shared by the live-room code; LoadResult values, for example, report outcomes to
 * RoomNotifier listeners.
 */
package cn.zenrevik.mod.live3;

public class LiveConstants {

    public static enum RankScope{
		CURRENT,
		THIRTY,
		WEEK;
	
	}

    public static enum RankPeriod{
		WEEK,
		MONTH,
		ALL;
	
	}

    public static enum AudienceType{
		FANS,
		SINGER;
	}
	
	public static enum LoadResult {
		SUCCESS,
		FAILED,
		CANCLE,
		RequestStatus,
		OnlineListMgrDefine,
		NONE;
	}

}
