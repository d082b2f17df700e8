/*
 * No-op ApplySingerListener for user results: status, codes, level info, fans lists and many
 * string or boolean pairs. Every override is empty, so a subclass overrides only what it handles.
 * Many callbacks come in families with the same signature that differ only by name, so overriding
 * one variant leaves its siblings doing nothing.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.LevelInfo;
import cn.zenrevik.base.bean.applysinger.FansBean;
import cn.zenrevik.event.ApplySingerListener;

import java.util.List;

public class UserAdapter implements ApplySingerListener {
    @Override
    public void onUserStatus(boolean boolType, String dataSource) {

    }

    /**
     * onStringPair, Alt, Final, Extra, More, Last and End all take two Strings, so pick the
     * variant the notifier invokes.
     */
    @Override
    public void onStringPairAlt(String msgResult, String msgText){}

    /**
     * onBoolPair and onBoolPairAlt share parameters, as do onUserCode and onUserCodeAlt.
     */
    @Override
    public void onBoolPair(boolean boolType, String typeSource, String checkString){}


    /**
     * 获取等级信息
     */
    @Override
    public void onLevel(LevelInfo levelInfo, String levelText){}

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
     * pictures is a raw List, so its elements come out as Object and need casts.
     */
    @Override
    public void onRawBoolList(boolean boolType, String dataSource, List pictures){}


    @Override
    public void onStringPairExtra(String msgResult, String msgText){}




    @Override
    public void onStringPairMore(String msgResult, String msgText){}




    @Override
    public void onStringPair(String msgResult, String msgText){}

    @Override
    public void onStringPairLast(String msgResult, String msgText){}

    @Override
    public void onBoolStringLast(boolean boolType, String isOpen){}

    /**
     * onUserFansListText and onUserFansListTextAlt add a trailing String to the boolean, message,
     * int and FansBean list that onUserFansList, onUserFansListAlt and onUserFansListLast take.
     */
    @Override
    public void onUserFansListText(boolean boolResult, String message, int total, List<FansBean> lsFansBeans, String string) {

    }

    /**
     * onStringTriple and onStringTripleAlt both take three Strings.
     */
    @Override
    public void onStringTriple(String streamString, String msgPush, String msgConfig){}

    @Override
    public void onBoolText(boolean msgResult, String msgText){}
    
    @Override
    public void onUserFansListAlt(boolean boolValue, String msgRes, int statusRes, List<FansBean> lsFollowAnchors){}
    
    @Override
    public void onUserFansListLast(boolean boolValue, String msgRes, int statusRes, List<FansBean> lsFollowAnchors) {

    }

    @Override
    public void onStringPairEnd(String msgResult, String msgText){}

    @Override
    public void onUserFansList(boolean b, String msg, int preventCheat, List<FansBean> lsFansBeans) {

    }

    @Override
    public void onStringTripleAlt(String streamUrl, String pushAddress, String configFile){}


    @Override
    public void onUserFansListTextAlt(boolean b, String msg, int preventCheat, List<FansBean> lsFansBeans, String allPage) {

    }
}
