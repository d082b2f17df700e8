/*
 * Stores the chosen short-video cover as a zero-based thumbnail index in one volatile int shared
 * by its writer and reader.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 发布短视频时选中的封面（第几张缩略图，从0起），由LoginManager.getPublishMgr()取得。
 * 封面页选定后写入，发布成功页读出并在关闭时重置为第一张。
 */
public class PublishMgr implements ModuleLifecycle {
    private volatile int selectedCoverIndex = 0;

    public void setSelectedCoverIndex(int index) {
        // Negative input is clamped to 0, so -1 selects the first thumbnail; there is no upper
        // bound check here.
        this.selectedCoverIndex = index < 0 ? 0 : index;
    }

    public int getSelectedCoverIndex() {
        return selectedCoverIndex;
    }

    /** 封面列表中当前（选中）的一项 */
    public int getCurrentIndex() {
        // Returns the same value as getSelectedCoverIndex.
        return selectedCoverIndex;
    }
}
