package cn.zenrevik.core.event.listener;

import cn.zenrevik.core.observers.LiveRecordObserver;

/**
 * LiveRecordObserver的空实现，供短视频录制使用
 */
public class LiveRecordAdapter implements LiveRecordObserver {
}
