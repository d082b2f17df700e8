/*
 * Result callbacks for the singer-account area: levels, riches, user info, fan and shield lists,
 * gift tops, play-back lists, withdrawals and many plain result pairs. Every method has an empty
 * default body and none forwards to another, so a listener sees only the exact name its notifier
 * calls. Overriding a neighbour with the same parameters does not catch that call. onInit() and
 * onUpdateDetail(boolean, String, String) also carry defaults in ApplySingerBankListener. A class
 * implementing both interfaces must therefore override those two itself, because Java rejects two
 * inherited defaults with one signature.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.LevelInfo;
import cn.zenrevik.base.bean.OrmosiaInfo;
import cn.zenrevik.base.bean.RedBeanInfo;
import cn.zenrevik.base.bean.RichesInfo;
import cn.zenrevik.base.bean.ShieldBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.UserPicBean;
import cn.zenrevik.base.bean.WithdrawalRecordInfo;
import cn.zenrevik.base.bean.WithdrawalWXInfo;
import cn.zenrevik.base.bean.applysinger.FansBean;
import cn.zenrevik.base.bean.applysinger.GiftTopListBean;
import cn.zenrevik.base.bean.applysinger.HomePlayBackBean;
import cn.zenrevik.observer.Observer;

import java.util.ArrayList;
import java.util.List;

public interface ApplySingerListener extends Observer {

    /**
     * onInit and onUpdateDetail have identical signatures in ApplySingerBankListener, so a class
     * implementing both shares each body.
     */
    default void onInit() {
    }

    /**
     * code is a String, so compare it with equals, since == tests identity on strings.
     */
    default void onResult(boolean success, String code, String msg) {
    }

    /**
     * list is a raw ArrayList, so its element type is unchecked and each read needs a cast.
     */
    default void onArrayResult(ArrayList list, String code, String msg) {
    }

    /**
     * onUpdateWithCode has this identical signature, so only the method name separates the two
     * events.
     */
    default void onResultWithCode(boolean success, String code, String msg, int requestCode) {
    }

    default void onUpdateWithCode(boolean success, String code, String msg, int requestCode) {
    }

    default void onUpdateDetail(boolean success, String code, String msg) {
    }

    default void onBoolResult(boolean flag, String msg) {
    }

    default void onStringResult(String type, String flag) {
    }

    /**
     * The Detail form adds a trailing from string, and nothing here calls onStringResult from it.
     * An override of one form never sees calls to the other.
     */
    default void onStringResultDetail(String type, String flag,String from) {
    }

    default void onStringUpdate(String type, String flag) {
    }
    default void onStringUpdateDetail(String type, String flag,String from) {
    }

    /**
     * onLevelInfo, onLevelInfoUpdate and onLevelInfoChanged share the signature (LevelInfo,
     * String), as do onLevel, onLevelAlt and onLevelLast below. An override must use the name the
     * notifier uses.
     */
    default void onLevelInfo(LevelInfo levelInfo, String msg) {
    }
    default void onLevelInfoUpdate(LevelInfo levelInfo, String msg) {
    }
    default void onLevelInfoChanged(LevelInfo levelInfo, String msg) {
    }

    default void onBoolMessage(boolean flag, String msg) {
    }

    default void onBoolUpdate(boolean flag, String msg) {
    }

    default void onStringChanged(String flag, String str) {
    }

    default void onChangedResult(boolean flag, String msg,String requestFrom) {
    }

    default void onFinished(String reason, String msg) {
    }

    default void onClosed(String reason, String msg) {
    }

    default void onCancelled(String reason, String msg) {
    }

    /**
     * state comes after the list, and both it and msg are Strings, so keep their positions.
     */
    default void onUserPics(boolean flag, String msg, List<UserPicBean> picBeans,String state) {
    }

    default void onOrmosiaInfo(OrmosiaInfo ormosiaInfo,String msg) {
    }

    default void onRichesInfo(RichesInfo richesInfo, String msg,String typeFrom) {
    }

    default void onUserInfoDetail(UserInfo userInfo, String msg,String from) {
    }
    default void onUserResult(boolean flag, String msg, UserInfo userInfo,String viewType) {
    }

    /**
     * giftType is a String and currentPage an int, so those two cannot be swapped silently, but
     * msg and giftType can.
     */
    default void onGiftTopList(boolean flag, String msg, String giftType,int currentPage,List<GiftTopListBean> giftTopListBeans) {
    }

    /**
     * onFansList, onFansChanged and onFansDeleted share the shape (boolean, String, int,
     * List<FansBean>), and the two Detail forms add a trailing from. With no forwarding between
     * them, the notifier's choice of name decides which override runs.
     */
    default void onFansList(boolean flag, String msg,int currentPage, List<FansBean> list) {
    }
    default void onFansListDetail(boolean flag, String msg, int currentPage,List<FansBean> list, String from) {
    }

    default void onFansChanged(boolean flag, String msg,int currentPage, List<FansBean> list) {
    }
    default void onFansChangedDetail(boolean flag, String msg, int currentPage,List<FansBean> list, String from) {
    }

    default void onShieldList(boolean flag, String msg,int currentPage, List<ShieldBean> list) {
    }

    default void onFansDeleted(boolean flag, String msg,int currentPage, List<FansBean> list) {
    }

    /**
     * The first argument is a String deleteTime, not a success flag like its neighbours.
     */
    default void onDeleted(String deleteTime, String msg) {
    }

    default void onWithdrawalWx(boolean flag, String msg, WithdrawalWXInfo info) {
    }

    /**
     * The Detail form adds requestFrom and does not call this one.
     */
    default void onPlayBackList(boolean flag, String msg,int currentPage, List<HomePlayBackBean> playBackBeans) {
    }
    default void onPlayBackListDetail(boolean flag, String msg, int currentPage,List<HomePlayBackBean> playBackBeans, String requestFrom) {
    }

    default void onFansNames(boolean flag, String msg, List<String> types) {
    }

    default void onRedBeanInfo(RedBeanInfo redBeanInfo, String msg) {
    }

    default void onWithdrawalRecords(boolean flag, String msg, List<WithdrawalRecordInfo> list) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onUserStatus(boolean boolType, String dataSource) {
    }

    /**
     * onStringPair and its Alt, Final, Extra, More, Last and End variants all take (String,
     * String) and none forwards. Each one is therefore a separate channel.
     */
    default void onStringPairAlt(String msgResult, String msgText) {
    }

    /**
     * onBoolPairAlt has the same (boolean, String, String) shape and is reached only by its own
     * name.
     */
    default void onBoolPair(boolean boolType, String typeSource, String checkString) {
    }

    default void onLevel(LevelInfo levelInfo, String levelText) {
    }

    /**
     * onUserCodeAlt shares this exact signature, and neither forwards to the other.
     */
    default void onUserCode(boolean boolType, String dataSource, String typeSource, int dataCount) {
    }

    default void onUserCodeAlt(boolean boolType, String dataSource, String typeSource, int dataCount) {
    }

    default void onBoolPairAlt(boolean boolType, String typeSource, String checkString) {
    }

    default void onStringPairFinal(String msgResult, String msgText) {
    }

    default void onLevelLast(LevelInfo levelInfo, String levelText) {
    }

    default void onBoolStringPair(boolean boolType, String dataSource, String itemId) {
    }

    default void onLevelAlt(LevelInfo levelInfo, String levelText) {
    }

    /**
     * pictures is a raw List, so its element type is unchecked.
     */
    default void onRawBoolList(boolean boolType, String dataSource, List pictures) {
    }

    default void onStringPairExtra(String msgResult, String msgText) {
    }

    default void onStringPairMore(String msgResult, String msgText) {
    }

    default void onStringPair(String msgResult, String msgText) {
    }

    default void onStringPairLast(String msgResult, String msgText) {
    }

    default void onBoolStringLast(boolean boolType, String isOpen) {
    }

    /**
     * The fan-list variants below differ in name and in a trailing String. Their int is named
     * total, statusRes or preventCheat by variant, so its meaning depends on which notifier calls
     * it.
     */
    default void onUserFansListText(boolean boolResult, String message, int total, List<FansBean> lsFansBeans, String string) {
    }

    /**
     * These are three positional Strings, as in onStringTripleAlt, and swapping two still
     * compiles, so keep the notifier's order.
     */
    default void onStringTriple(String streamString, String msgPush, String msgConfig) {
    }

    default void onBoolText(boolean msgResult, String msgText) {
    }

    default void onUserFansListAlt(boolean boolValue, String msgRes, int statusRes, List<FansBean> lsFollowAnchors) {
    }

    default void onUserFansListLast(boolean boolValue, String msgRes, int statusRes, List<FansBean> lsFollowAnchors) {
    }

    default void onStringPairEnd(String msgResult, String msgText) {
    }

    default void onUserFansList(boolean b, String msg, int preventCheat, List<FansBean> lsFansBeans) {
    }

    default void onStringTripleAlt(String streamUrl, String pushAddress, String configFile) {
    }

    default void onUserFansListTextAlt(boolean b, String msg, int preventCheat, List<FansBean> lsFansBeans, String allPage) {
    }

    default void onUserInfoResult(UserInfo userInfo, String msg) {
    }
}
