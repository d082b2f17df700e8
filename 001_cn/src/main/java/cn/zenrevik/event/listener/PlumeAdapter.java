package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.event.PlumeListener;

import java.util.ArrayList;

/**
 * plume信息反馈接口回调
 */
public class PlumeAdapter implements PlumeListener {
    /**
     * All callbacks are empty. onPlumeUser, onPlumeUserAlt and onPlumeUserLast take the same
     * UserInfo yet need separate overrides.
     */
    @Override
    public void onPlumeFlag(boolean boolValue) {

    }

    @Override
    public void onPlumeList(ArrayList<Plume> lsPlume) {

    }

    @Override
    public void onPlumeUserCode(UserInfo userInfo, int plumeStatus) {

    }

    @Override
    public void onPlumeUserLast(UserInfo userInfo) {

    }

    @Override
    public void onPlumeUser(UserInfo userInfo) {

    }

    @Override
    public void onPlumeUserAlt(UserInfo userInfo) {

    }

    @Override
    public void onPlumeEmpty() {

    }
}
