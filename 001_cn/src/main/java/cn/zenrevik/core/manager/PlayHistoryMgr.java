package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.AccompanyMusic;

/**
 * 唱过的伴奏：开始唱一首歌时记下来，"已唱"列表从这里读。
 * 由LoginManager.getPlayHistoryManager()交给调用者，实现是mod.accompany.PlayHistory。
 */
public interface PlayHistoryMgr {

    /** 记下又唱了count次 */
    void addRecord(AccompanyMusic music, int count);
}
