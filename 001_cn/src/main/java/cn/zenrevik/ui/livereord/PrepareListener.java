/*
 * Callbacks the record-prepare page raises to close itself or start recording.
 */
package cn.zenrevik.ui.livereord;

/**
 * 录制直播准备页面事件监听接口
 *
 */
public interface PrepareListener {
    void onClose();
    void onStartRecord(String title, String wishId,String wishName,String location, int shareType);
}
