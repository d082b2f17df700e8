/*
 * Three view modes: recording, watching live, and playing back.
 */
package cn.zenrevik.ui.chat.listener;

public enum ViewMode {

    /**
     * 录制
     */
    RecordView,

    /**
     * 观看
     */
    ViewerView,

    /**
     * 回播
     */
    PlayBackView;

}
