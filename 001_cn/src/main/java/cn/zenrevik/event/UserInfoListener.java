/*
 * Callbacks for account and user actions: login, registration and logout, profile edits, follow
 * counts and lists, notices, gifts and mounts, money and consumption lists, bitmap uploads and
 * room entry. Most methods default to empty. Seven are abstract: onFlagResult, onBitmapResult,
 * onCount, onObjectResult, onConsumeList, onMountList and onNoticeList. Many later names forward
 * unchanged to an earlier one, so override the target. For example, onAvatarUpload calls
 * onBitmapResult and then onBitmapUpdate, and onFocusCountLoaded runs onStatusCode, which in turn
 * calls onIntResult. Overriding a forwarder itself silences its targets for that event.
 */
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
 * Most callbacks have empty default bodies; the few abstract ones are implemented empty by
 * EmptyUserListener, so an added abstract method breaks every class implementing this directly.
 */
public interface UserInfoListener extends Observer {
    /**
     * Reached from onLoginResult, which drops its int code and message and passes only success and
     * loginInfo.
     */
    default void onLogin(boolean success, LoginInfo loginInfo) {
    }
    /**
     * The Detail, Changed and Update login forms do not call onLogin or each other. Each fires
     * only under its own name.
     */
    default void onLoginDetail(boolean success, LoginInfo loginInfo, String from) {
    }
    default void onLoginChanged(boolean success, LoginInfo loginInfo, String msg) {
    }
    default void onLoginUpdate(boolean success, LoginInfo loginInfo) {
    }
    default void onLoginUpdateDetail(boolean success, LoginInfo loginInfo, String from) {
    }
    /**
     * onUpdateResult has this same signature and is a separate name.
     */
    default void onResult(boolean success, String msg, String requestFrom) {
    }
    default void onUpdateResult(boolean success, String msg, String requestFrom) {
    }
    /**
     * Reached from onSendGift, with message as msg, key as code and result as requestFrom.
     */
    default void onResultDetail(boolean success, String msg, String code, String requestFrom) {
    }
    default void onChangedFlag(boolean success, boolean isValidToken, String from) {
    }
    default void onChangedMessage(boolean success, String msg, String requestFrom) {
    }
    default void onFlagCode(boolean success, boolean isFans, int newFollower, String requestFrom) {
    }
    default void onFlagCodeUpdate(boolean success, boolean isFans,int newFollower, String requestFrom) {
    }
    /**
     * Abstract. onFlagUpdate has the same signature but is a separate, empty default.
     */
    void onFlagResult(boolean success, boolean isFans, String requestFrom);
    default void onFlagUpdate(boolean success, boolean isFans, String requestFrom) {
    }
    default void onSysNotice(boolean success, GetSysNoticeInfo getSysNoticeInfo, String requestFrom) {
    }
    /**
     * Forwards to onGifInfo, so overriding onGifInfo covers both names.
     */
    default void onGift(GifInfo gifInfo) {
        onGifInfo(gifInfo);
    }
    /**
     * Forwards to onPlumeList.
     */
    default void onPlumes(ArrayList<Plume> plumes) {
        onPlumeList(plumes);
    }
    /**
     * Reached from onPhotoList, which passes its List<String> result as giftSizeTypes and its key
     * as requestFrom.
     */
    default void onGiftSizes(boolean success, List<String> giftSizeTypes, String requestFrom, GiftSize chooseSize) {
    }
    /**
     * Abstract. onAvatarUpload passes its message into cachePath and its key into extra, so read
     * these by position.
     */
    void onBitmapResult(boolean changed, Bitmap cover, String cachePath, String extra);
    /**
     * Abstract, and no default here calls it.
     */
    void onCount(int guestCount);
    /**
     * Target of onLoginPopupClosed.
     */
    default void onSwitch(boolean openStatus) {
    }
    default void onUserCount(boolean success, UserInfoCntInfo userInfoCntInfo, String requestFrom) {
    }
    default void onUserPage(boolean success, UserPageInfo userPageInfo, String requestFrom) {
    }
    /**
     * obj is typed Object, so an implementer must cast it.
     */
    void onObjectResult(boolean success, Object obj);
    /**
     * onChangePasswordResult lands here, with its info string as status.
     */
    default void onStatus(boolean success,String status) {
    }
    /**
     * Forwards requestFrom as textkey, followCount as value and status as msg. For example,
     * onFocusCountLoaded(true, from, 12, msg) becomes onStatusCode(true, from, 12, msg) and then
     * onIntResult(true, from, 12, msg).
     */
    default void onStatusCode(boolean success,String requestFrom,int followCount,String status) {
        onIntResult(success, requestFrom, followCount, status);
    }
    /**
     * onFollowSingersLoaded forwards here, with its msg in the requestFrom slot.
     */
    default void onFollowSingers(boolean success, String requestFrom, FollowSingerList followSingerList) {
    }
    default void onEvents(boolean success,String requestFrom,List<EventBean> eventBeans) {
    }
    /**
     * Reached from onMapResult, before onSignResult.
     */
    default void onMap(boolean success,HashMap<String, String> map,String reportMessage) {
    }
    /**
     * onMoneyList forwards here, with its msg as currentPayWay.
     */
    default void onMoney(boolean success,List<MoneyInfo> moneyInfos,String currentPayWay) {
    }
    /**
     * Abstract, like onMountList and onNoticeList below, and no default here calls them.
     */
    void onConsumeList(boolean success,List<ConsumeInfo> moneyInfos,String consumeUser);
    default void onPresentList(boolean success,List<PressentInfo> presentInfos,String presentUser) {
    }
    void onMountList(boolean success,List<MountInfo> mountInfos,String useMount);
    void onNoticeList(boolean success,List<GetSysNoticeInfo> getSysNoticeInfos,String noticeUser);
    default void onReportResult(boolean success,String msg, String typeFrom) {
    }
    default void onSubmitResult(boolean success,String msg,String requestFrom) {
    }
    /**
     * onExchangeRecords forwards here, with its key as msg.
     */
    default void onDrillRecords(boolean success, List<DrillExchangeRecordInfo> records, String msg) {
    }
    default void onQueryResult(boolean success, String from, String msg) {
    }
    default void onDeleteResult(boolean success,String msg,String requestFrom) {
    }
    default void onDeleteFlag(boolean success,boolean isValidSingerId,String msg) {
    }
    default void onCancelResult(boolean success,String msg,String requestFrom) {
    }
    default void onCancelFlag(boolean success,boolean isValidSingerId,String msg) {
    }
    default void onReportNotices(boolean success, List<GetSysNoticeInfo> list, String msg) {
    }
    default void onExtraResult(boolean success, String extraMsg, String msg) {
    }
    default void onReportFlag(boolean success,boolean isValidSingerId,String msg) {
    }
    /**
     * Second target of onAvatarUpload, after onBitmapResult.
     */
    default void onBitmapUpdate(boolean success, Bitmap cover, String cachePath, String extra) {
    }
    default void onNoticeUpdate(boolean success, GetSysNoticeInfo getSysNoticeInfo, String requestFrom) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onLoginInfo(boolean isLogin, LoginInfo bean) {
    }

    /**
     * Not called by onRegisterFinished, which goes to onLoginComplete instead.
     */
    default void onRegisterResult(boolean success, LoginInfo bean, String msg) {
    }

    /**
     * onLogoutFinish forwards nothing, so this does not fire from it.
     */
    default void onLogoutResult(boolean success, LoginInfo bean, String msgobj) {
    }

    default void onRefreshLogin(boolean success, LoginInfo bean) {
    }

    /**
     * onTextResult3 through onTextResultI share (boolean, String, String) and never forward. Each
     * is reached only by its own name.
     */
    default void onTextResult3(boolean success, String text, String msg) {
    }

    default void onTextResult3b(boolean success, String text, String msg) {
    }

    default void onTextResultC(boolean success, String text, String msg) {
    }

    default void onTextResultD(boolean success, String text, String msg) {
    }

    default void onPlumeList(ArrayList<Plume> list) {
    }

    /**
     * End of the chain from onFocusCountLoaded through onStatusCode.
     */
    default void onIntResult(boolean success, String textkey, int value, String msg) {
    }

    /**
     * Target of onGift.
     */
    default void onGifInfo(GifInfo gifInfo) {
    }

    /**
     * msg fills onMoney's currentPayWay slot.
     */
    default void onMoneyList(boolean success, List<MoneyInfo> list, String msg) {
        onMoney(success, list, msg);
    }

    default void onTextResultE(boolean success, String text, String msg) {
    }

    default void onTextResultF(boolean success, String text, String msg) {
    }

    default void onNoticeResult(boolean success, GetSysNoticeInfo info, String msg) {
    }

    default void onNoticeResultB(boolean success, GetSysNoticeInfo info, String msg) {
    }

    default void onNoticeListF(boolean success, List<GetSysNoticeInfo> list, String msg) {
    }

    /**
     * The B to F flag forms share shapes with one another and with onFlagIntResult, but none
     * forwards.
     */
    default void onFlagResultB(boolean success, boolean flag, String msg) {
    }

    default void onFlagIntResult(boolean success, boolean flag, int value, String msg) {
    }

    default void onFlagResultC(boolean success, boolean flag, String msg) {
    }

    default void onFlagIntResultB(boolean success, boolean flag, int value, String msg) {
    }

    default void onFlagResultD(boolean success, boolean flag, String msg) {
    }

    /**
     * Calls onMap first, then onSignResult, with the same map.
     */
    default void onMapResult(boolean success, HashMap<String, String> map, String msg) {
        onMap(success, map, msg);
        onSignResult(success, map, msg);
    }

    default void onTextResultG(boolean success, String text, String msg) {
    }

    default void onTextResultH(boolean success, String text, String msg) {
    }

    default void onFlagResultE(boolean success, boolean free, String msg) {
    }

    default void onFlagResultF(boolean success, boolean free, String msg) {
    }

    default void onTextResultI(boolean success, String text, String msg) {
    }

    /**
     * coin arrives as a String, not a number, in both coin callbacks.
     */
    default void onCoinAdded(boolean isSuccess, String coin, String message) {
    }

    default void onCoinRecharged(boolean isSuccess, String coin, String message) {
    }

    default void onSysNoticeListResult(boolean isSuccess, List<GetSysNoticeInfo> list, String message) {
    }

    default void onSignResult(boolean isSuccess, HashMap<String, String> userInfoMap, String message) {
    }

    /**
     * Target of onStatusChange, with its message as cApp and its key as message.
     */
    default void onPushInfoResult(boolean isSuccess, String cApp, String message) {
    }

    /**
     * onBoolUpdate lands here, with its result flag as isBro.
     */
    default void onRoomEnterResult(boolean isSuccess, boolean isBro, String result) {
    }

    /**
     * onRoomAdminFinish lands here, not in onOpRoomAdminFinish.
     */
    default void onRoomLeaveResult(boolean isSuccess, boolean isBro, String result) {
    }

    default void onModifyPicFinish(boolean isSuccess, String url, String msg) {
    }

    default void onBlockUserFinish(boolean isSuccess, boolean isitem, String restr) {
    }

    default void onKickOutFinish(boolean isSuccess, boolean isitem, String restr) {
    }

    /**
     * Separate from onRoomAdminFinish, which forwards to onRoomLeaveResult and never reaches this.
     */
    default void onOpRoomAdminFinish(boolean isSuccess, boolean isitem, String restr) {
    }

    /**
     * Both onRegisterFinished and onGetMyInfoFinish end here with the same arguments, so the name
     * of the caller is lost.
     */
    default void onLoginComplete(boolean succ, LoginInfo loginInfo, String errorMsg) {
    }

    default void onUserInfoLoaded(boolean success, boolean hasPassword, int errorCode, String errorMessage) {
    }

    /** 登录失败的广播（如退出后让其他观察者丢掉用户） */
    default void onLoginResult(boolean success, LoginInfo loginInfo, int code, String msg) {
        // code and msg are dropped here, so onLogin cannot see why a login failed.
        onLogin(success, loginInfo);
    }

    default void onLoginPopupClosed(boolean success) {
        onSwitch(success);
    }

    default void onChangePasswordResult(boolean success, String info) {
        // info becomes onStatus's status string.
        onStatus(success, info);
    }

    /** 注册结果，带服务器消息（LoginRegisterCallback） */
    default void onRegisterFinished(boolean success, LoginInfo loginInfo, String message) {
        onLoginComplete(success, loginInfo, message);
    }

    /** 获取用户信息的结果（SignInInfoRequest） */
    default void onGetMyInfoFinish(boolean success, LoginInfo loginInfo, String message) {
        onLoginComplete(success, loginInfo, message);
    }

    /** 退出登录的结果（JsonCheckRequest） */
    default void onLogoutFinish(boolean success, LoginInfo loginInfo) {
    }

    /** 修改性别的结果（SimpleStatusCallback） */
    default void onGenderChanged(boolean reqSucc, String message, String key) {
    }

    /** 修改昵称的结果（StatusCodeCallback） */
    default void onModifyNicknameFinish(boolean reqSucc, String message, String key) {
    }

    default void onAvatarUpload(boolean succ, Bitmap bitmap, String message, String key) {
        // message goes to cachePath and key to extra, and onBitmapResult runs before
        // onBitmapUpdate.
        onBitmapResult(succ, bitmap, message, key);
        onBitmapUpdate(succ, bitmap, message, key);
    }

    default void onSendGift(boolean succ, String message, String key, String result) {
        // key becomes onResultDetail's code, and result becomes its requestFrom.
        onResultDetail(succ, message, key, result);
    }

    /** ResultStatusHandler的结果 */
    default void onStatusChange(boolean succ, String message, String key) {
        onPushInfoResult(succ, message, key);
    }

    /** 抢红包的结果（RedPacketCallback） */
    default void onRobPacketFinish(boolean succ, String message, String key) {
    }

    /** 修改在线状态的结果（OnlineStatusRequest） */
    default void onSetOnlineStatusFinish(boolean success, int status, String msg) {
    }

    default void onPhotoList(boolean succ, List<String> result, String key, GiftSize callback) {
        // key becomes requestFrom, and the GiftSize passes through as chooseSize.
        onGiftSizes(succ, result, key, callback);
    }

    /**
     * onTextReply and onTextMessage share this signature and none of the three forwards.
     */
    default void onTextResult(boolean succ, String result, String key) {
    }

    /** 使用座驾的结果（UseResultCallback） */
    default void onUseMountResult(boolean succ, String result, String key) {
    }

    /** 全部消息已读（StatusCheckCallback） */
    default void onAllNoticeReadResult(boolean succ, boolean result, String key) {
    }

    /** 移除系统消息的结果 */
    default void onRemoveSysNoticeResult(boolean succ, GetSysNoticeInfo result, String key) {
    }

    /** 删除系统消息的结果 */
    default void onDeleteSysNoticeResult(boolean succ, GetSysNoticeInfo result, String key) {
    }

    /** 普通消息列表（SysNoticeListHandler） */
    default void onNorNoticeListResult(boolean succ, List<GetSysNoticeInfo> result, String key) {
    }

    /** 消息数/有无新消息（SysNoticeCountHandler） */
    default void onNoticeCountResult(boolean succ, boolean result, String key) {
    }

    /** 密码状态（PasswordStatusHandler） */
    default void onPasswordStatusResult(boolean succ, boolean result, int value, String key) {
    }

    /** ApiStatusCallback的结果 */
    default void onApiStatusResult(boolean succ, boolean result, String key) {
    }

    /** SuccessShellHandler的结果 */
    default void onSuccessShellResult(boolean succ, boolean result, int value, String key) {
    }

    default void onExchangeRecords(boolean succ, List<DrillExchangeRecordInfo> list, String key) {
        // key becomes onDrillRecords' msg.
        onDrillRecords(succ, list, key);
    }

    /** 状态说明（StatusDescRequest） */
    default void onStatusDescResult(boolean succ, boolean result, String key) {
    }

    default void onTextReply(boolean succ, String result, String key) {
    }

    /** 送礼后的星币余额（SendResultHandler） */
    default void onCoinSet(boolean succ, String result, String key) {
    }

    /** 进入直播间的请求结果（SignStatusRequest） */
    default void onBoolUpdate(boolean succ, boolean result, String key) {
        // result becomes onRoomEnterResult's isBro flag.
        onRoomEnterResult(succ, result, key);
    }

    /** 离开直播间的请求结果（SimpleStatusRequest） */
    default void onRoomAdminFinish(boolean succ, boolean result, String key) {
        onRoomLeaveResult(succ, result, key);
    }

    default void onTextMessage(boolean succ, String result, String key) {
    }

    /** 关注数（SingerInfoLoader、FollowUserListLoader） */
    default void onFocusCountLoaded(boolean success, String requestFrom, int count, String msg) {
        // count becomes followCount in onStatusCode and then value in onIntResult.
        onStatusCode(success, requestFrom, count, msg);
    }

    default void onFollowSingersLoaded(boolean success, String msg, FollowSingerList followSingers) {
        // msg is passed as requestFrom, ahead of the list.
        onFollowSingers(success, msg, followSingers);
    }
}
