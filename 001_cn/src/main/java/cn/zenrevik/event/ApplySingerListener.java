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
    void onInit();

    /**
     * Same signature as UserInfoListener.onResult(boolean, String, String), so one body would
     * serve both.
     */
    void onResult(boolean success, String code, String msg);

    /**
     * The ArrayList is raw, so element types are not checked and implementers must cast items.
     */
    void onArrayResult(ArrayList list, String code, String msg);

    void onResultWithCode(boolean success, String code, String msg, int requestCode);

    void onUpdateWithCode(boolean success, String code, String msg, int requestCode);

    void onUpdateDetail(boolean success, String code, String msg);

    void onBoolResult(boolean flag, String msg);

    /**
     * Both parameters are Strings, so swapping type and flag still compiles.
     */
    void onStringResult(String type, String flag);

    void onStringResultDetail(String type, String flag,String from);

    void onStringUpdate(String type, String flag);
    void onStringUpdateDetail(String type, String flag,String from);

    void onLevelInfo(LevelInfo levelInfo, String msg);
    void onLevelInfoUpdate(LevelInfo levelInfo, String msg);
    void onLevelInfoChanged(LevelInfo levelInfo, String msg);

    void onBoolMessage(boolean flag, String msg);

    void onBoolUpdate(boolean flag, String msg);

    void onStringChanged(String flag, String str);

    void onChangedResult(boolean flag, String msg,String requestFrom);

    void onFinished(String reason, String msg);

    void onClosed(String reason, String msg);

    void onCancelled(String reason, String msg);

    void onUserPics(boolean flag, String msg, List<UserPicBean> picBeans,String state);

    void onOrmosiaInfo(OrmosiaInfo ormosiaInfo,String msg);

    void onRichesInfo(RichesInfo richesInfo, String msg,String typeFrom);

    void onUserInfo(UserInfo userInfo, String msg);
    void onUserInfoDetail(UserInfo userInfo, String msg,String from);
    void onUserInfoUpdate(UserInfo userInfo, String msg);

    void onUserResult(boolean flag, String msg, UserInfo userInfo,String viewType);

    /**
     * msg and giftType are both Strings, and currentPage sits between them and the list. The order
     * is not type-checked.
     */
    void onGiftTopList(boolean flag, String msg, String giftType,int currentPage,List<GiftTopListBean> giftTopListBeans);

    void onFansList(boolean flag, String msg,int currentPage, List<FansBean> list);
    void onFansListDetail(boolean flag, String msg, int currentPage,List<FansBean> list, String from);

    void onFansChanged(boolean flag, String msg,int currentPage, List<FansBean> list);
    void onFansChangedDetail(boolean flag, String msg, int currentPage,List<FansBean> list, String from);

    void onShieldList(boolean flag, String msg,int currentPage, List<ShieldBean> list);

    void onFansDeleted(boolean flag, String msg,int currentPage, List<FansBean> list);

    void onDeleted(String deleteTime, String msg);

    void onWithdrawalWx(boolean flag, String msg, WithdrawalWXInfo info);

    void onPlayBackList(boolean flag, String msg,int currentPage, List<HomePlayBackBean> playBackBeans);
    void onPlayBackListDetail(boolean flag, String msg, int currentPage,List<HomePlayBackBean> playBackBeans, String requestFrom);

    void onFansNames(boolean flag, String msg, List<String> types);

    void onRedBeanInfo(RedBeanInfo redBeanInfo, String msg);

    void onWithdrawalRecords(boolean flag, String msg, List<WithdrawalRecordInfo> list);
}
