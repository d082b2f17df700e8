/*
 * Declares a module-lifecycle playlist player: load songs from a playlist URL or a list with an
 * info string, then stop, pause, query, resume or release; prepare and onRelease default to doing
 * nothing.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.module.ModuleLifecycle;

import java.util.List;

public interface AccompanyPlaylistApi extends ModuleLifecycle {
    void loadPath(String playlistUrl, String info);

    void loadList(List<Music> list, String info);

    void stop();

    void pause();

    boolean isPaused();

    void resume();

    void release();

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void prepare() {
    }

    default void onRelease() {
    }
}
