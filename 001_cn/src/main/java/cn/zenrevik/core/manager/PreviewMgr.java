package cn.zenrevik.core.manager;

import android.view.ViewGroup;

import cn.zenrevik.base.bean.Singer;

/**
 * 列表里主播直播画面的小窗预览。
 * 由LoginManager.getPreviewManager()等交给调用者，实现是mod.audiolive.LivePlayListImpl。
 */
public interface PreviewMgr {

    /** 在container里播放singer的直播画面，from是进房来源 */
    void startPreview(Singer singer, String from, ViewGroup container);
}
