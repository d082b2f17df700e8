/*
 * Observer callbacks that deliver singer-hall results: fan lists, gift lists, config lists, singer
 * lists and raw JSON arrays. Most of them carry a HallConfig.ResultStatus along with the data, and
 * some add paging strings such as hasnext. Every method except onZxGiftList is abstract, so a
 * concrete implementor such as SingerDataAdapter must define all the others. onZxGiftList defaults
 * to doing nothing.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.ConfigInfo;
import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerGiftInfo;
import cn.zenrevik.base.bean.SingerZXGiftInfo;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.singer.api.HallConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

public interface SingerListener extends Observer {
    /**
     * 粉丝列表
     */
    void onFansList(HallConfig.ResultStatus status, ArrayList<FasInfo> datas,
                    String hasnext, String nextcur);

    void onSingerResult(boolean result, String url, String backnum);

    /**
     * 歌手礼物列表
     */
    void onSingerGiftList(HallConfig.ResultStatus status,
                          ArrayList<SingerGiftInfo> datas, String hasnext);

    /**
     * onConfigList and onConfigListMore share one signature, so a listener can tell them apart
     * only by which one is called.
     */
    void onConfigList(boolean result, ArrayList<ConfigInfo> file_url,
                      String switchconfig);

    void onConfigListMore(boolean result, ArrayList<ConfigInfo> file_url,
                          String switchconfig);

    /**
     * Takes the same parameters as onSingerList; only the method that is called differs.
     */
    void onSingerListMore(HallConfig.ResultStatus status,
                          ArrayList<Singer> lsData);

    /**
     * 粉丝列表
     */
    void onMyFansList(HallConfig.ResultStatus status,
                      ArrayList<MyFansInfo> datas, String hasnext);

    /**
     * 更多粉丝列表
     */
    void onMyFansListMore(HallConfig.ResultStatus status,
                          ArrayList<MyFansInfo> datas, String hasnext);

    /**
     * 粉丝列表
     */
    void onMyFansListLast(HallConfig.ResultStatus status,
                          ArrayList<MyFansInfo> datas, String hasnext);

    void onSingerList(HallConfig.ResultStatus status,
                      ArrayList<Singer> lsData);

    /**
     * json結果集
     */
    void onSingerJsonResult(HallConfig.ResultStatus status, JSONArray lsData);

    /**
     * 直销歌手礼物列表回调
     */
    default void onZxGiftList(ResultStatus status, ArrayList<SingerZXGiftInfo> list, String msg) {
    }
}
