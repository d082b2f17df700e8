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

/**
 * There are no default methods, so every implementer must define all of these callbacks.
 */
public interface ApplySingerListener extends Observer {

    /**
     * onInit, onUpdateDetail and onBoolMessage have identical signatures in
     * ApplySingerBankListener, so a class implementing both shares each body.
     */
    default void onInit() {
        onUserEmpty();
    }

    /**
     * Same signature as UserInfoListener.onResult(boolean, String, String), so one body would
     * serve both.
     */
    default void onResult(boolean success, String code, String msg) {
    }

    /**
     * The ArrayList is raw, so element types are not checked and implementers must cast items.
     */
    default void onArrayResult(ArrayList list, String code, String msg) {
        onRawList(list, code, msg);
    }

    default void onResultWithCode(boolean success, String code, String msg, int requestCode) {
    }

    default void onUpdateWithCode(boolean success, String code, String msg, int requestCode) {
    }

    default void onUpdateDetail(boolean success, String code, String msg) {
    }

    default void onBoolResult(boolean flag, String msg) {
    }

    /**
     * Both parameters are Strings, so swapping type and flag still compiles.
     */
    default void onStringResult(String type, String flag) {
    }

    default void onStringResultDetail(String type, String flag,String from) {
    }

    default void onStringUpdate(String type, String flag) {
    }
    default void onStringUpdateDetail(String type, String flag,String from) {
    }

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

    default void onUserPics(boolean flag, String msg, List<UserPicBean> picBeans,String state) {
        onUserPicList(flag, msg, picBeans, state);
    }

    default void onOrmosiaInfo(OrmosiaInfo ormosiaInfo,String msg) {
        onOrmosia(ormosiaInfo, msg);
    }

    default void onRichesInfo(RichesInfo richesInfo, String msg,String typeFrom) {
        onRiches(richesInfo, msg, typeFrom);
    }

    default void onUserInfo(UserInfo userInfo, String msg) {
    }
    default void onUserInfoDetail(UserInfo userInfo, String msg,String from) {
        onUserPair(userInfo, msg, from);
    }
    default void onUserInfoUpdate(UserInfo userInfo, String msg) {
    }

    default void onUserResult(boolean flag, String msg, UserInfo userInfo,String viewType) {
        onUserBoolText(flag, msg, userInfo, viewType);
    }

    /**
     * msg and giftType are both Strings, and currentPage sits between them and the list. The order
     * is not type-checked.
     */
    default void onGiftTopList(boolean flag, String msg, String giftType,int currentPage,List<GiftTopListBean> giftTopListBeans) {
        onUserGiftList(flag, msg, giftType, currentPage, giftTopListBeans);
    }

    default void onFansList(boolean flag, String msg,int currentPage, List<FansBean> list) {
    }
    default void onFansListDetail(boolean flag, String msg, int currentPage,List<FansBean> list, String from) {
    }

    default void onFansChanged(boolean flag, String msg,int currentPage, List<FansBean> list) {
    }
    default void onFansChangedDetail(boolean flag, String msg, int currentPage,List<FansBean> list, String from) {
    }

    default void onShieldList(boolean flag, String msg,int currentPage, List<ShieldBean> list) {
        onUserShieldList(flag, msg, currentPage, list);
    }

    default void onFansDeleted(boolean flag, String msg,int currentPage, List<FansBean> list) {
    }

    default void onDeleted(String deleteTime, String msg) {
    }

    default void onWithdrawalWx(boolean flag, String msg, WithdrawalWXInfo info) {
        onWithdrawal(flag, msg, info);
    }

    default void onPlayBackList(boolean flag, String msg,int currentPage, List<HomePlayBackBean> playBackBeans) {
        onUserHomeList(flag, msg, currentPage, playBackBeans);
    }
    default void onPlayBackListDetail(boolean flag, String msg, int currentPage,List<HomePlayBackBean> playBackBeans, String requestFrom) {
        onUserHomeListText(flag, msg, currentPage, playBackBeans, requestFrom);
    }

    default void onFansNames(boolean flag, String msg, List<String> types) {
        onStringList(flag, msg, types);
    }

    default void onRedBeanInfo(RedBeanInfo redBeanInfo, String msg) {
        onRedBean(redBeanInfo, msg);
    }

    default void onWithdrawalRecords(boolean flag, String msg, List<WithdrawalRecordInfo> list) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onUserGiftList(boolean boolType, String dataSource, String typeSource, int pageOffset, List<GiftTopListBean> itemIds) {
    }

    default void onUserStatus(boolean boolType, String dataSource) {
    }

    default void onUserShieldList(boolean boolValue, String typeSource, int displayCount, List<ShieldBean> lsShield) {
    }

    default void onUserEmpty() {
    }

    default void onStringPairAlt(String msgResult, String msgText) {
    }

    default void onUserPair(UserInfo userInfo, String data1, String data2) {
    }

    default void onUserText(UserInfo userInfo, String data) {
    }

    default void onBoolPair(boolean boolType, String typeSource, String checkString) {
    }

    default void onLevel(LevelInfo levelInfo, String levelText) {
    }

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

    default void onOrmosia(OrmosiaInfo ormosiaInfo, String msgResult) {
    }

    default void onRawBoolList(boolean boolType, String dataSource, List pictures) {
    }

    default void onStringPairExtra(String msgResult, String msgText) {
    }

    default void onRawList(ArrayList dataList, String dataSource, String typeSource) {
    }

    default void onRedBean(RedBeanInfo redBeanInfo, String statusText) {
    }

    default void onUserTextAlt(UserInfo userInfo, String data) {
    }

    default void onUserPicList(boolean boolType, String dataSource, List<UserPicBean> pictures, String itemId) {
    }

    default void onStringPairMore(String msgResult, String msgText) {
    }

    default void onRiches(RichesInfo richesInfo, String status, String isFirst) {
    }

    default void onStringPair(String msgResult, String msgText) {
    }

    default void onStringPairLast(String msgResult, String msgText) {
    }

    default void onUserBoolText(boolean boolType, String dataSource, UserInfo userInfo, String levelText) {
    }

    default void onWithdrawal(boolean isSucc, String data, WithdrawalWXInfo json) {
    }

    default void onStringList(boolean boolType, String dataSource, List<String> lsString) {
    }

    default void onBoolStringLast(boolean boolType, String isOpen) {
    }

    default void onUserFansListText(boolean boolResult, String message, int total, List<FansBean> lsFansBeans, String string) {
    }

    default void onStringTriple(String streamString, String msgPush, String msgConfig) {
    }

    default void onBoolText(boolean msgResult, String msgText) {
    }

    default void onUserFansListAlt(boolean boolValue, String msgRes, int statusRes, List<FansBean> lsFollowAnchors) {
    }

    default void onUserFansListLast(boolean boolValue, String msgRes, int statusRes, List<FansBean> lsFollowAnchors) {
    }

    default void onUserHomeListText(boolean b, String msg, int preventCheat, List<HomePlayBackBean> lsHomePlayBack, String allPage) {
    }

    default void onStringPairEnd(String msgResult, String msgText) {
    }

    default void onUserHomeList(boolean b, String msg, int preventCheat, List<HomePlayBackBean> lsHomePlayBack) {
    }

    default void onUserFansList(boolean b, String msg, int preventCheat, List<FansBean> lsFansBeans) {
    }

    default void onStringTripleAlt(String streamUrl, String pushAddress, String configFile) {
    }

    default void onUserFansListTextAlt(boolean b, String msg, int preventCheat, List<FansBean> lsFansBeans, String allPage) {
    }

    default void onUserInfoResult(UserInfo userInfo, String msg) {
        onUserInfo(userInfo, msg);
        onUserInfoUpdate(userInfo, msg);
        onUserText(userInfo, msg);
        onUserTextAlt(userInfo, msg);
    }
}
