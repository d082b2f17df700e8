package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.event.PlumeListener;

import java.util.ArrayList;

/**
 * plume信息反馈接口回调
 */
public class PlumeAdapter implements PlumeListener {
    /**
     * All callbacks are empty.
     */
    @Override
    public void onPlumeList(ArrayList<Plume> lsPlume) {

    }
}
