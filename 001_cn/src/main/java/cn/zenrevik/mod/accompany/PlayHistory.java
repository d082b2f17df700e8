/*
 * Saves each sung accompaniment through MusicDao. The count is checked to be positive but is not
 * passed on.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.database.accompany.MusicDao;
import cn.zenrevik.core.manager.PlayHistoryMgr;
import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 唱过的伴奏存在本地数据库里（MusicDao），同一首歌再唱时更新那一条。
 */
public class PlayHistory implements PlayHistoryMgr, ModuleLifecycle {

    @Override
    public void addRecord(AccompanyMusic music, int count) {
        // Null songs and non-positive counts such as 0 are dropped without a write.
        if (music == null || count <= 0) {
            return;
        }
        MusicDao.getInstance().saveAccompanyMusic(music);
    }
}
