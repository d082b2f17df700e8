/*
 * Actions from the record-end page: share to a channel, go back, or delete.
 */
package cn.zenrevik.ui.livereord;

/**
 * 录制结束页面事件监听接口
 *
 */
public interface RecordEndListener {
    void onShare(int type);
    void onBackToMain();
    void onDelete();
}
