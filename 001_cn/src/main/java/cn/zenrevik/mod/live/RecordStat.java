/*
 * Holds the figures shown when a show ends: diamonds, fans, viewers, new fans and duration. All
 * values are plain longs with no checks or derived values. A new instance starts with every figure
 * at zero.
 */
package cn.zenrevik.mod.live;

/**
 * 一场直播结束时的统计：收到的钻石、粉丝数、观看人数、新增粉丝和时长（秒）
 */
public class RecordStat {

    private long diamondCount;
    private long fansCount;
    private long viewerCount;
    private long lnumCount;
    private long duration;

    public RecordStat() {
    }

    /**
     * All five arguments are longs, so the compiler cannot catch swapped values; the order is
     * diamonds, fans, viewers, new fans, duration.
     */
    public RecordStat(long diamondCount, long fansCount, long viewerCount, long lnumCount, long duration) {
        this.diamondCount = diamondCount;
        this.fansCount = fansCount;
        this.viewerCount = viewerCount;
        this.lnumCount = lnumCount;
        this.duration = duration;
    }

    public long getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(long diamondCount) {
        this.diamondCount = diamondCount;
    }

    public long getFansCount() {
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(long viewerCount) {
        this.viewerCount = viewerCount;
    }

    /**
     * 本场新增粉丝
     */
    public long getLnumCount() {
        return lnumCount;
    }

    public void setLnumCount(long lnumCount) {
        this.lnumCount = lnumCount;
    }

    /**
     * 直播时长，秒
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
