/*
 * Loads a gift's four animation frames from the gift's cache directory into bitmaps, synchronously
 * in the constructor, and keeps them until recycle() releases them. It must be constructed off the
 * main thread.
 */
package cn.zenrevik.ui.chat.view;

import android.graphics.Bitmap;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.chat.gift.GiftCache;

/**
 * 保存动画帧序列的对象，负责从磁盘中加载数据。
 */
public class CarFrames {
    private static final String CAR_TAG = "car-object";

    private static final int FRAME_COUNT = 4;

    private Bitmap[] bitmaps;

    public CarFrames(Gift gift) {
        bitmaps = new Bitmap[FRAME_COUNT];

        // Disk reads happen here in the constructor, so creating the object blocks until all
        // frames are loaded.
        loadFrames(gift);
    }

    public int getFrameCount() {
        return FRAME_COUNT;
    }

    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public int getFrameDuration(int index) {
        return 50;
    }

    /**
     * Recycles each loaded bitmap and nulls its slot, so a second call skips every slot. The array
     * length is unchanged, so getFrameCount still reports four after release.
     */
    public void recycle() {
        for (int i = 0; i < bitmaps.length; ++i) {
            if (bitmaps[i] != null) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
    }

    private void loadFrames(Gift gift) {
        LogUtils.checkNotMainThread();

        String cacheDir = GiftCache.getCacheDir(gift.getId());
        for (int i = 0; i < FRAME_COUNT; ++i) {
            // Frame files are numbered from 1: index 0 reads the file ending in the gift id plus
            // _1.png, and index 3 reads the one ending in _4.png.
            String path = String.format("%s" + gift.getId() + "_%d.png", cacheDir, (i + 1));
            Bitmap bitmap = BitmapLoader.load(path);
            LogUtils.checkNotNull(bitmap);
            Logger.debug(CAR_TAG, path);
            bitmaps[i] = bitmap;
        }
    }

}
