package cn.zenrevik.mod.live2;

/**
 * Passed to LiveRecordObserver.onEndSuccess when a show has ended. The end screens read the show's
 * statistics from RecordStat, so no field of this object is read yet.
 */
public class LiveEndInfo {

}
