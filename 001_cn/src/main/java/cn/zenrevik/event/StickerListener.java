package cn.zenrevik.event;

import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.observer.Observer;

public interface StickerListener extends Observer {
    void onSticker(StickerBean stickerBean);
    void onStickerSelected(StickerBean stickerBean, int index);
    void onStickerRemoved(StickerBean stickerBean);
    /**
     * Same signature as MusicActionListener.onError, so a shared implementer gets one body.
     */
    void onError(int errorCode, String msg);
}
