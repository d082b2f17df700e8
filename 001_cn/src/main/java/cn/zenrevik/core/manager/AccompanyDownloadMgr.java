/*
 * Declares adding a track to the download queue and clearing the queue. It also declares two cache
 * checks, isSrcCached and isAccompanyCached. Each query takes one AccompanyMusic and returns a
 * boolean.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.AccompanyMusic;

/**
 * 伴奏和原唱文件的下载队列。
 * 由LoginManager.getAccompanyDownloadManager()交给调用者，实现是mod.accompany.AccompanyDownloadManager2。
 */
public interface AccompanyDownloadMgr {

    boolean enqueue(AccompanyMusic music);

    boolean isSrcCached(AccompanyMusic music);

    boolean isAccompanyCached(AccompanyMusic music);

    void clearQueue();
}
