/*
 * Holds no state: requestPage forwards the page number to the song module obtained from
 * LoginManager.getSongMgr().
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 曲库（可点的伴奏）分页：第page页的歌经OBSERVER_SELECT_SONG的notifyMusicList通知，请求由点歌模块发出。
 */
public class SongLibraryManager implements ModuleLifecycle {

    public void requestPage(int page) {
        LoginManager.getSongMgr().requestAccompanimentList(page);
    }
}
