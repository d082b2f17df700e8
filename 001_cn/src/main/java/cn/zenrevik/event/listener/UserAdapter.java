package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.LevelInfo;
import cn.zenrevik.base.bean.OrmosiaInfo;
import cn.zenrevik.base.bean.RedBeanInfo;
import cn.zenrevik.base.bean.RichesInfo;
import cn.zenrevik.base.bean.ShieldBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.UserPicBean;
import cn.zenrevik.base.bean.WithdrawalWXInfo;
import cn.zenrevik.base.bean.applysinger.FansBean;
import cn.zenrevik.base.bean.applysinger.GiftTopListBean;
import cn.zenrevik.base.bean.applysinger.HomePlayBackBean;
import cn.zenrevik.event.ApplySingerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ApplySingerListener with empty bodies, so subclasses override only the callbacks they
 * use.
 */
public class UserAdapter implements ApplySingerListener {
    @Override
    public void onUserGiftList(boolean boolType, String dataSource, String typeSource, int pageOffset, List<GiftTopListBean> itemIds){}

    @Override
    public void onUserStatus(boolean boolType, String dataSource) {

    }

    @Override
    public void onUserShieldList(boolean boolValue, String typeSource, int displayCount, List<ShieldBean> lsShield) {

    }

    @Override
    public void onUserEmpty() {

    }

    /**
     * onStringPair has Alt, Extra, More, Last, Final and End variants with one signature; each is
     * a separate override.
     */
    @Override
    public void onStringPairAlt(String msgResult, String msgText){}

    @Override
    public void onUserPair(UserInfo userInfo, String data1, String data2) {

    }

    @Override
    public void onUserText(UserInfo userInfo, String data) {

    }

    /**
     * onBoolPair and onBoolPairAlt share one signature and are separate overrides.
     */
    @Override
    public void onBoolPair(boolean boolType, String typeSource, String checkString){}


    /**
     * 获取等级信息
     */
    @Override
    public void onLevel(LevelInfo levelInfo, String levelText){}

    /**
     * onUserCode and onUserCodeAlt share a signature; overriding one leaves the other empty.
     */
    @Override
    public void onUserCode(boolean boolType, String dataSource, String typeSource, int dataCount){}

    @Override
    public void onUserCodeAlt(boolean boolType, String dataSource, String typeSource, int dataCount){}

    @Override
    public void onBoolPairAlt(boolean boolType, String typeSource, String checkString){}


    @Override
    public void onStringPairFinal(String msgResult, String msgText){}


    /**
     * 获取等级信息
     */
    @Override
    public void onLevelLast(LevelInfo levelInfo, String levelText){}

    @Override
    public void onBoolStringPair(boolean boolType, String dataSource, String itemId){}

    /**
     * 获取等级信息
     */
    @Override
    public void onLevelAlt(LevelInfo levelInfo, String levelText){}

    /**
     * 获取OrmosiaInfo信息
     */
    @Override
    public void onOrmosia(OrmosiaInfo ormosiaInfo, String msgResult){}

    /**
     * Takes a raw List, so its elements reach an override as Object and need casting.
     */
    @Override
    public void onRawBoolList(boolean boolType, String dataSource, List pictures){}


    @Override
    public void onStringPairExtra(String msgResult, String msgText){}

    /**
     * Raw ArrayList, so its elements arrive untyped.
     */
    @Override
    public void onRawList(ArrayList dataList, String dataSource, String typeSource) {

    }

    @Override
    public void onRedBean(RedBeanInfo redBeanInfo, String statusText) {

    }

    @Override
    public void onUserTextAlt(UserInfo userInfo, String data){}

    @Override
    public void onUserPicList(boolean boolType, String dataSource, List<UserPicBean> pictures, String itemId){}


    @Override
    public void onStringPairMore(String msgResult, String msgText){}


    /**
     * status and isFirst are Strings, so any flag test on them compares text.
     */
    @Override
    public void onRiches(RichesInfo richesInfo, String status, String isFirst) {

    }


    @Override
    public void onStringPair(String msgResult, String msgText){}

    @Override
    public void onStringPairLast(String msgResult, String msgText){}

    @Override
    public void onUserBoolText(boolean boolType, String dataSource, UserInfo userInfo, String levelText){}

    @Override
    public void onWithdrawal(boolean isSucc, String data, WithdrawalWXInfo json) {

    }

    @Override
    public void onStringList(boolean boolType, String dataSource, List<String> lsString) {

    }

    @Override
    public void onBoolStringLast(boolean boolType, String isOpen){}

    /**
     * onUserFansListText and onUserFansListTextAlt add a trailing String to onUserFansList's
     * arguments.
     */
    @Override
    public void onUserFansListText(boolean boolResult, String message, int total, List<FansBean> lsFansBeans, String string) {

    }

    /**
     * Three Strings in fixed order; onStringTripleAlt has the same shape with different names.
     */
    @Override
    public void onStringTriple(String streamString, String msgPush, String msgConfig){}

    @Override
    public void onBoolText(boolean msgResult, String msgText){}
    
    /**
     * The Alt and Last fan list variants take statusRes in the same int slot that onUserFansList
     * calls preventCheat.
     */
    @Override
    public void onUserFansListAlt(boolean boolValue, String msgRes, int statusRes, List<FansBean> lsFollowAnchors){}
    
    @Override
    public void onUserFansListLast(boolean boolValue, String msgRes, int statusRes, List<FansBean> lsFollowAnchors) {

    }

    /**
     * Adds a trailing allPage String to the arguments of onUserHomeList.
     */
    @Override
    public void onUserHomeListText(boolean b, String msg, int preventCheat, List<HomePlayBackBean> lsHomePlayBack, String allPage) {

    }

    @Override
    public void onStringPairEnd(String msgResult, String msgText){}

    @Override
    public void onUserHomeList(boolean b, String msg, int preventCheat, List<HomePlayBackBean> lsHomePlayBack) {

    }

    @Override
    public void onUserFansList(boolean b, String msg, int preventCheat, List<FansBean> lsFansBeans) {

    }

    @Override
    public void onStringTripleAlt(String streamUrl, String pushAddress, String configFile){}


    @Override
    public void onUserFansListTextAlt(boolean b, String msg, int preventCheat, List<FansBean> lsFansBeans, String allPage) {

    }
}
