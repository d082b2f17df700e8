/*
 * Parses the stoplive reply by keeping only the server timestamp from the base result, ignoring
 * the JSON root.
 */
package cn.zenrevik.mod.live2;

import cn.zenrevik.base.net.BaseResult;

import org.json.JSONException;

/**
 * 结束直播（stoplive）的返回：liveTime 先是服务器结束时的时间戳 systm，
 * LiveRecordImpl 减去开播时的 createTime 后得到本场直播时长。
 */
public class LiveRecordResult extends BaseResult {
    private long liveTime;

    @Override
    protected void doParse(Object root) throws JSONException {
        // systm comes from BaseResult and is copied as is.
        liveTime = systm;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }
}
