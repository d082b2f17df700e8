/*
 * Sticker callbacks, all with defaults. onStickerExist forwards to onStickerUpdated. The
 * one-argument onStickerSelected calls onStickerRemoved and then onStickerUpdated, so
 * onStickerUpdated also runs when the no-sticker entry is picked.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.observer.Observer;

public interface StickerListener extends Observer {
    default void onSticker(StickerBean stickerBean) {
    }
    /**
     * An overload of onStickerSelected. The extra index decides which form a call reaches, and
     * only the one-argument form forwards.
     */
    default void onStickerSelected(StickerBean stickerBean, int index) {
    }
    default void onStickerRemoved(StickerBean stickerBean) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onStickerDownloaded(StickerBean sticker) {
    }

    default void onStickerUpdated(StickerBean sticker) {
    }

    /** 贴纸文件已存在，不再下载 */
    default void onStickerExist(StickerBean bean) {
        onStickerUpdated(bean);
    }

    default void onStickerProgress(StickerBean sticker, int progress) {
    }

    default void onStickerFailed(int code, String msg) {
    }

    /** 选中"无贴纸"条目（StickerListAdapter）：去掉当前贴纸 */
    default void onStickerSelected(StickerBean sticker) {
        onStickerRemoved(sticker);
        onStickerUpdated(sticker);
    }
}
