/*
 * Thin adapter over PlayerBase: setVideoPath forwards to setPlayUrl and start forwards to play.
 */
package cn.zenrevik.player;

import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 播放本地视频（发布短视频前预览录好的视频），由LoginManager.getVideoPlayerMgr()取得。
 * stop会释放播放引擎，再次播放前要重新setDisplay。
 */
public class VideoPlayerMgr extends PlayerBase implements ModuleLifecycle {

    /** 设置要播放的视频文件；isLive为false时按点播方式打开 */
    public void setVideoPath(String path, boolean isLive) {
        setPlayUrl(path, isLive);
    }

    public void start() {
        play();
    }
}
