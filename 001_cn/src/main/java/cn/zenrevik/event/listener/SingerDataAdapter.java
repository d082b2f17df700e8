/*
 * No-op SingerListener whose empty overrides let a subclass handle only the singer-hall results it
 * needs. onZxGiftList is left to the interface's empty default.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.ConfigInfo;
import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerGiftInfo;
import cn.zenrevik.event.SingerListener;
import cn.zenrevik.mod.singer.api.HallConfig;

import java.util.ArrayList;

import org.json.JSONArray;

public class SingerDataAdapter implements SingerListener {

    /**
     * By position, errorCode receives SingerListener's hasnext string and errorMsg receives its
     * nextcur string.
     */
    @Override
    public void onFansList(HallConfig.ResultStatus requestStatus, ArrayList<FasInfo> fans, String errorCode, String errorMsg) {

    }

    @Override
    public void onSingerList(HallConfig.ResultStatus requestStatus, ArrayList<Singer> singerList) {

    }

    @Override
    public void onSingerJsonResult(HallConfig.ResultStatus requestStatus, JSONArray jsonArray) {

    }

    @Override
    public void onSingerListMore(HallConfig.ResultStatus requestStatus, ArrayList<Singer> singerList) {

    }

    /**
     * Here, and in each my-fans callback, errorCode holds the hasnext string in SingerListener's
     * parameter order.
     */
    @Override
    public void onSingerGiftList(HallConfig.ResultStatus requestStatus, ArrayList<SingerGiftInfo> gifts, String errorCode) {

    }

    @Override
    public void onMyFansList(HallConfig.ResultStatus requestStatus, ArrayList<MyFansInfo> fans, String errorCode) {

    }

    /**
     * data receives SingerListener's switchconfig string; onConfigListMore uses the same order.
     */
    @Override
    public void onConfigList(boolean bResult, ArrayList<ConfigInfo> configList, String data) {

    }

    @Override
    public void onConfigListMore(boolean bResult, ArrayList<ConfigInfo> configList, String data) {

    }

    @Override
    public void onMyFansListMore(HallConfig.ResultStatus requestStatus, ArrayList<MyFansInfo> fans, String errorCode) {

    }

    @Override
    public void onMyFansListLast(HallConfig.ResultStatus requestStatus, ArrayList<MyFansInfo> fans, String errorCode) {

    }

    /**
     * msg and data receive the interface's url and backnum strings, in that order.
     */
    @Override
    public void onSingerResult(boolean bResult, String msg, String data) {

    }
}
