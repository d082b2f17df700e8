package cn.zenrevik.core.observers.adapter;

import cn.zenrevik.core.observers.LiveRecordObserver;

/**
 * LiveRecordObserver的空实现
 */
public class LiveRecordObserverAdapter implements LiveRecordObserver {
}
