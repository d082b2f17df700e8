package cn.zenrevik.base.bean.videorecord;

public class ShortRecordResult {
}
