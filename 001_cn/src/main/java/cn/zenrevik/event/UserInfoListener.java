package cn.zenrevik.event;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.ConsumeInfo;
import cn.zenrevik.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.base.bean.EventBean;
import cn.zenrevik.base.bean.FollowSingerList;
import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.MoneyInfo;
import cn.zenrevik.base.bean.MountInfo;
import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.bean.PressentInfo;
import cn.zenrevik.base.bean.UserInfoCntInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.account.GiftSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This interface declares over forty abstract callbacks, so any added method breaks every
 * implementing class.
 */
public interface UserInfoListener extends Observer {
    void onLogin(boolean success, LoginInfo loginInfo);
    void onLoginDetail(boolean success, LoginInfo loginInfo, String from);
    void onLoginChanged(boolean success, LoginInfo loginInfo, String msg);
    void onLoginUpdate(boolean success, LoginInfo loginInfo);
    void onLoginUpdateDetail(boolean success, LoginInfo loginInfo, String from);
    /**
     * Same signature as ApplySingerListener.onResult, so a class implementing both handles both
     * with one body.
     */
    void onResult(boolean success, String msg, String requestFrom);
    void onUpdateResult(boolean success, String msg, String requestFrom);
    void onResultDetail(boolean success, String msg, String code, String requestFrom);
    /**
     * Two booleans come before from, and swapping success and isValidToken is not caught.
     */
    void onChangedFlag(boolean success, boolean isValidToken, String from);
    void onChangedMessage(boolean success, String msg, String requestFrom);
    /**
     * The parameter order is fixed as isFans, newFollower, requestFrom. onFlagCodeUpdate uses the
     * same shape.
     */
    void onFlagCode(boolean success, boolean isFans, int newFollower, String requestFrom);
    void onFlagCodeUpdate(boolean success, boolean isFans,int newFollower, String requestFrom);
    void onFlagResult(boolean success, boolean isFans, String requestFrom);
    void onFlagUpdate(boolean success, boolean isFans, String requestFrom);
    void onSysNotice(boolean success, GetSysNoticeInfo getSysNoticeInfo, String requestFrom);
    void onGift(GifInfo gifInfo);
    void onPlumes(ArrayList<Plume> plumes);
    void onGiftSizes(boolean success, List<String> giftSizeTypes, String requestFrom, GiftSize chooseSize);
    /**
     * cachePath and extra are both Strings and can be swapped without a compile error.
     */
    void onBitmapResult(boolean changed, Bitmap cover, String cachePath, String extra);
    void onCount(int guestCount);
    void onCodeResult(boolean success, int wxBindFlag, String from);
    void onSwitch(boolean openStatus);
    void onUserCount(boolean success, UserInfoCntInfo userInfoCntInfo, String requestFrom);
    void onUserPage(boolean success, UserPageInfo userPageInfo, String requestFrom);
    /**
     * The payload is a plain Object, so implementers must check its runtime type before casting.
     */
    void onObjectResult(boolean success, Object obj);
    /**
     * Same signature as CoffeeListener.onStatus(boolean, String), so a shared implementer gets one
     * body.
     */
    void onStatus(boolean success,String status);
    void onStatusCode(boolean success,String requestFrom,int followCount,String status);
    void onFollowSingers(boolean success, String requestFrom, FollowSingerList followSingerList);
    void onEvents(boolean success,String requestFrom,List<EventBean> eventBeans);
    /**
     * The map must be a HashMap, not just any Map.
     */
    void onMap(boolean success,HashMap<String, String> map,String reportMessage);
    void onMoney(boolean success,List<MoneyInfo> moneyInfos,String currentPayWay);
    void onConsumeList(boolean success,List<ConsumeInfo> moneyInfos,String consumeUser);
    void onPresentList(boolean success,List<PressentInfo> presentInfos,String presentUser);
    void onMountList(boolean success,List<MountInfo> mountInfos,String useMount);
    void onNoticeList(boolean success,List<GetSysNoticeInfo> getSysNoticeInfos,String noticeUser);
    void onReportResult(boolean success,String msg, String typeFrom);
    void onSubmitResult(boolean success,String msg,String requestFrom);
    void onDrillRecords(boolean success, List<DrillExchangeRecordInfo> records, String msg);
    void onQueryResult(boolean success, String from, String msg);
    void onDeleteResult(boolean success,String msg,String requestFrom);
    void onDeleteFlag(boolean success,boolean isValidSingerId,String msg);
    void onCancelResult(boolean success,String msg,String requestFrom);
    void onCancelFlag(boolean success,boolean isValidSingerId,String msg);
    void onReportNotices(boolean success, List<GetSysNoticeInfo> list, String msg);
    void onExtraResult(boolean success, String extraMsg, String msg);
    void onReportFlag(boolean success,boolean isValidSingerId,String msg);
    void onBitmapUpdate(boolean success, Bitmap cover, String cachePath, String extra);
    void onNoticeUpdate(boolean success, GetSysNoticeInfo getSysNoticeInfo, String requestFrom);
}
