/*
 * Static fan-out point for account events. Each method wraps its arguments in an anonymous
 * ObserverManager.ObserverCallback and hands it to ObserverManager.notifyObservers. The callback's
 * call() invokes one handler method with those arguments unchanged. Parsers such as
 * LoginRegisterCallback, StatusCheckCallback, UseResultCallback and PlumesSendCallback call these
 * methods after reading a reply. notifySignIn alone uses OBSERVER_SIGN with SignInListener; every
 * other method goes to OBSERVER_USERINFO with UserInfoListener. The class keeps no state. The
 * methods at the end only delegate to earlier ones, so several event names share a single handler.
 */
package cn.zenrevik.mod.account;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.ConsumeInfo;
import cn.zenrevik.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.base.bean.EventBean;
import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.MoneyInfo;
import cn.zenrevik.base.bean.MountInfo;
import cn.zenrevik.base.bean.PressentInfo;
import cn.zenrevik.base.bean.UserInfoCntInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.event.SignInListener;
import cn.zenrevik.event.UserInfoListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.sign.SignManager;

import java.util.HashMap;
import java.util.List;

/**
 * 用户数据管理
 *
 */
public final class UserInfoNotifier {
    /**
     * Parameters are final so the anonymous callback can capture them. Nothing is delivered when
     * the callback is built; the values reach onLogin only when call() is invoked.
     */
    public static void notifyLogin(final boolean isLogin, final LoginInfo loginInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
            @Override
            public void call() {
                ob.onLogin(isLogin, loginInfo);
            }
        }
        );
    }

    /**
     * Registration result with a display message. LoginRegisterCallback passes request success as
     * isLogin, and passes the server msg, the error description or null as message.
     */
    public static void notifyRegisterFinished(final boolean isLogin, final LoginInfo loginInfo, final String message) {
        // On the success path LoginRegisterCallback has already stored msg as the LoginInfo error
        // description, so handlers see the same text in both arguments.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
            @Override
            public void call() {
                ob.onRegisterFinished(isLogin, loginInfo, message);
            }
        }
        );
    }

    /**
     * My-info result with its message, sent to the same listener set as the login events.
     */
    public static void notifyGetMyInfoFinish(final boolean isLogin, final LoginInfo loginInfo, final String message) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
            @Override
            public void call() {
                ob.onGetMyInfoFinish(isLogin, loginInfo, message);
            }
        }
        );
    }

    /**
     * Logout result. It carries no message, only the flag and the LoginInfo.
     */
    public static void notifyLogoutFinish(final boolean isLogin, final LoginInfo loginInfo) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
            @Override
            public void call() {
                ob.onLogoutFinish(isLogin, loginInfo);
            }
        }
        );
    }

    /**
     * type is forwarded as the third argument of onUserPage. Nothing here checks isLogin, so
     * handlers get whatever flag the caller supplies.
     */
    public static void notifyUserPage(final boolean isLogin, final UserPageInfo userPageInfo, final String type) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
            @Override
            public void call() {
                ob.onUserPage(isLogin, userPageInfo, type);
            }
        }
        );
    }

    /**
     * Gender change result. key is forwarded unchanged alongside the message.
     */
    public static void notifyGenderChanged(final boolean reqSucc, final String message, final String key)
    {
        // notifySimpleStatus delegates here, so onGenderChanged handlers also receive those simple
        // status results and must tell them apart by message or key.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onGenderChanged(reqSucc, message, key);
           }
       });
    }

    /**
     * Nickname change result, with the same argument shape as notifyGenderChanged.
     */
    public static void notifyModifyNicknameFinish(final boolean reqSucc, final String message, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onModifyNicknameFinish(reqSucc, message, key);
           }
       });
    }

    /**
     * notifyUploadPicFinish delegates here, so onAvatarUpload gets the same event under both
     * names. The bitmap reference is passed through, and this method makes no copy.
     */
    public static void notifyAvatarUpload(final boolean succ, final Bitmap bitmap, final String message, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onAvatarUpload(succ, bitmap, message, key);
           }
       });
    }

    /**
     * Gift or plume sending outcome. PlumesSendCallback puts its display text in key and the tag
     * "plumes" in result.
     */
    public static void notifySendGift(final boolean succ, final String message, final String key, final String result){
        // notifySendResult also lands here, so onSendGift handlers can only tell senders apart by
        // the fourth argument.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onSendGift(succ, message, key, result);
           }
       });
    }

    /**
     * notifyStatusDesc delegates here, so its statusdesc results also end in onStatusChange.
     */
    public static void notifyStatusChange(final boolean succ, final String message, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onStatusChange(succ, message, key);
           }
       });
    }
    /**
     * Data change result, with the same triple routed to onRobPacketFinish.
     */
    public static void notifyDataChange(final boolean succ, final String message, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onRobPacketFinish(succ, message, key);
           }
       });
    }

    /**
     * Online status change result. The status is neither checked nor bounded here.
     */
    public static void notifySetOnlineStatusFinish(final boolean reqSucc, final int result, final String key)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onSetOnlineStatusFinish(reqSucc, result, key);
           }
       });
    }

    /**
     * The list goes to onPhotoList, not to a handler named after this method. The GiftSize object
     * is passed through as the fourth argument and is not used here.
     */
    public static void notifyStringListCallback(final boolean succ, final List<String> result, final String key, final GiftSize callback)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onPhotoList(succ, result, key ,callback);
           }
       });
    }

    /**
     * The list is passed as given, with no null check and no copy, so a null or empty list reaches
     * onMoneyList unchanged.
     */
    public static void notifyMoneyList(final boolean succ,final List<MoneyInfo> result, final String key){

        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onMoneyList(succ, result, key);
           }
       });
    }

    /**
     * Same pass-through rule as notifyMoneyList: the caller's list object, null included, reaches
     * onConsumeList.
     */
    public static void notifyConsumeList(final boolean succ,final List<ConsumeInfo> result, final String key){

        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onConsumeList(succ, result, key);
           }
       });
    }

    /**
     * Same pass-through rule for the present list handled by onPresentList.
     */
    public static void notifyPresentList(final boolean succ,final List<PressentInfo> result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onPresentList(succ, result, key);
           }
       });
    }

    /**
     * notifyDanmakuResult delegates here, so onTextResult receives those results together with any
     * direct calls of this method.
     */
    public static void notifyTextResult(final boolean succ, final String result, final String key)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onTextResult(succ, result, key);
           }
       });
    }

    /**
     * The one method that sends under OBSERVER_SIGN, so listeners registered only for
     * OBSERVER_USERINFO do not get sign-in results. type and from are forwarded as ints without
     * range checks.
     */
    public static void notifySignIn(final SignManager.LoadResult result, final SignInfo signInfo, final int type, final int from) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SIGN, new ObserverManager.ObserverCallback<SignInListener>() {
           @Override
           public void call() {
               ob.onSignIn(result, signInfo, type, from);
           }
       });
    }

    /**
     * List pass-through to onMountList, with the same null and no-copy behaviour as the other list
     * notifiers.
     */
    public static void notifyMountList(final boolean succ,final List<MountInfo> result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onMountList(succ, result, key);
           }
       });
    }

    /**
     * The handler is onUseMountResult. UseResultCallback sends (true, "1", null) for status 1,
     * (true, statusdesc, null) for other statuses, and succ false with a null result after a
     * transport or parse failure.
     */
    public static void notifyUseResult(final boolean succ, final String result, final String key)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onUseMountResult(succ, result, key);
           }
       });
    }

    /**
     * Sends the notice list to onNoticeList; the list may be null, since nothing here checks it.
     */
    public static void notifyNoticeList(final boolean succ,final List<GetSysNoticeInfo> result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onNoticeList(succ, result, key);
           }
       });
    }

    /**
     * The handler is onAllNoticeReadResult, whatever the caller's meaning. StatusCheckCallback
     * uses it for its check, with result true only when stat is "200", so result always equals
     * succ there.
     */
    public static void notifyBoolResult(final boolean succ, final boolean result, final String key)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onAllNoticeReadResult(succ, result, key);
           }
       });
    }

    /**
     * Single system notice for onRemoveSysNoticeResult.
     */
    public static void notifyNotice(final boolean succ, final GetSysNoticeInfo result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onRemoveSysNoticeResult(succ, result, key);
           }
       });
    }

    /**
     * Single notice routed to onDeleteSysNoticeResult instead of onRemoveSysNoticeResult.
     */
    public static void notifyNoticeDetail(final boolean succ, final GetSysNoticeInfo result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onDeleteSysNoticeResult(succ, result, key);
           }
       });
    }

    /**
     * Notice list sent through onNorNoticeListResult, so onNoticeList handlers are not triggered.
     */
    public static void notifyNoticeListAlt(final boolean succ,final List<GetSysNoticeInfo> result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onNorNoticeListResult(succ, result, key);
           }
       });
    }

    /**
     * Boolean pair for onNoticeCountResult.
     */
    public static void notifyBoolDetail(final boolean succ, final boolean result, final String key)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onNoticeCountResult(succ, result, key);
           }
       });
    }

    /**
     * Boolean pair plus an int value, for onPasswordStatusResult.
     */
    public static void notifyBoolIntResult(final boolean succ, final boolean result, final int value, final String key)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onPasswordStatusResult(succ, result, value, key);
           }
       });
    }

    /**
     * Boolean pair for onApiStatusResult.
     */
    public static void notifyBoolStatus(final boolean succ, final boolean result, final String key)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onApiStatusResult(succ, result, key);
           }
       });
    }

    /**
     * Boolean pair plus an int value, routed to onSuccessShellResult.
     */
    public static void notifyBoolIntDetail(final boolean succ, final boolean result, final int value, final String key)
    {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onSuccessShellResult(succ, result, value, key);
           }
       });
    }

    /**
     * Exchange record list forwarded as given to onExchangeRecords; the list parameter is named
     * list, unlike its neighbours.
     */
    public static void notifyExchangeRecords(final boolean succ, final List<DrillExchangeRecordInfo> list, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onExchangeRecords(succ, list, key);
           }
       });

    }

    /**
     * Boolean pair for onStatusDescResult.
     */
    public static void notifyBoolData(final boolean succ, final boolean result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onStatusDescResult(succ, result, key);
           }
       });
    }

    /**
     * Single count object, forwarded to onUserCount without a null check.
     */
    public static void notifyUserCount(final boolean succ, final UserInfoCntInfo result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onUserCount(succ, result, key);
           }
       });
    }

    /**
     * result is declared as HashMap rather than Map, so callers must pass that concrete type; it
     * reaches onMapResult as given.
     */
    public static void notifyMapResult(final boolean succ, final HashMap<String, String> result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onMapResult(succ, result, key);
           }
       });
    }

    /**
     * notifyReserveResult delegates here, so onTextReply also carries reservation results, and
     * handlers must read the key to tell them apart.
     */
    public static void notifyTextReply(final boolean succ, final String result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onTextReply(succ, result, key);
           }
       });
    }

    /**
     * Text for onCoinSet.
     */
    public static void notifyTextUpdate(final boolean succ, final String result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onCoinSet(succ, result, key);
           }
       });
    }

    /**
     * notifyStatusResult delegates here; onBoolUpdate gets the request flag first, then the
     * operation flag, then the key.
     */
    public static void notifyBoolUpdate(final boolean succ, final boolean result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onBoolUpdate(succ, result, key);
           }
       });
    }

    public static void notifyRoomAdminFinish(final boolean succ, final boolean result, final String key){
        // Logs at error level on every call, before the observers are notified, even when succ is
        // true.
        Logger.error("SendNotice", "SendNotice_OpRoomAdminFinish");
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onRoomAdminFinish(succ, result, key);
           }
       });
    }

    /**
     * Unlike its neighbours, the String comes second and the EventBean list third, and onEvents
     * receives them in that order.
     */
    public static void notifyEvents(final boolean succ, final String result, final List<EventBean> key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onEvents(succ, result, key);
           }
       });
    }

    /**
     * Same String triple as notifyTextResult but routed to onTextMessage, so these two methods do
     * not share a handler.
     */
    public static void notifyTextMessage(final boolean succ, final String result, final String key){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onTextMessage(succ, result, key);
           }
       });
    }

    /**
     * Carries no success flag and no key; only the GifInfo goes to onGift.
     */
    public static void notifyGift(final GifInfo gifInfo){
        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
           @Override
           public void call() {
               ob.onGift(gifInfo);
           }
       });
    }

    /**
     * 弹幕发送结果：成功时result为扣费后的金币数，失败时key为提示文字。
     */
    public static void notifyDanmakuResult(final boolean succ, final String result, final String key) {
        // Delegates instead of building its own callback, so listeners cannot tell a danmaku
        // result from any other onTextResult event except by content.
        notifyTextResult(succ, result, key);
    }

    /**
     * 送礼结果：message为扣费后的金币数，key为失败提示，result为来源标记（如"gift"）。
     */
    public static void notifySendResult(final boolean succ, final String message, final String key, final String result) {
        // Adds no logic; the four arguments reach onSendGift in the same order.
        notifySendGift(succ, message, key, result);
    }

    /**
     * 状态请求的结果，message为服务器的statusdesc。
     */
    public static void notifyStatusDesc(final boolean succ, final String message, final String key) {
        // Pure delegation, so the statusdesc text arrives in onStatusChange as the message
        // argument.
        notifyStatusChange(succ, message, key);
    }

    /**
     * 两个标志的结果（请求是否成功、操作是否成功），key为附带的状态或提示。
     */
    public static void notifyStatusResult(final boolean succ, final boolean result, final String key) {
        // Ends in onBoolUpdate with the flags in the same order.
        notifyBoolUpdate(succ, result, key);
    }

    /**
     * 简单状态结果：成功时result为请求时带上的值。
     */
    public static void notifySimpleStatus(final boolean succ, final String result, final String key) {
        // Ends in onGenderChanged, a handler shared with gender change results.
        notifyGenderChanged(succ, result, key);
    }

    /**
     * 金币数变化，result为新的金币数。
     */
    public static void notifyCoinChanged(final boolean succ, final String result, final String key) {
        // Goes through notifyTextUpdate to onCoinSet, so the new coin count arrives there as a
        // String.
        notifyTextUpdate(succ, result, key);
    }

    /**
     * 预订（取消预订）主播的结果：失败时result为提示，key为主播id。
     */
    public static void notifyReserveResult(final boolean succ, final String result, final String key) {
        // Ends in onTextReply through notifyTextReply, with result and key in the same positions.
        notifyTextReply(succ, result, key);
    }

    /**
     * 头像上传完成，与notifyAvatarUpload是同一事件。
     */
    public static void notifyUploadPicFinish(final boolean succ, final Bitmap bitmap, final String message, final String key) {
        // No separate handler exists for this name; listeners see it as an ordinary onAvatarUpload
        // event.
        notifyAvatarUpload(succ, bitmap, message, key);
    }
}
