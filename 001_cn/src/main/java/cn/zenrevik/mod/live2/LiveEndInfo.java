package cn.zenrevik.mod.live2;

/**
 * Passed to LiveRecordObserver.onEndSuccess when a show has ended. The end screens read the show's
 * statistics from RecordStat, so no field of this object is read yet.
 */
public class LiveEndInfo {
    /** 本场直播时长（秒），由结束直播的返回算出 */
    private long liveTime;

    public long getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }
}
