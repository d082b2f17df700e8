/*
 * Abstract player module for live video, where subclasses attach a singer to a given SurfaceView
 * or show a singer's video from a URL inside a container view.
 */
package cn.zenrevik.mod.audiolive;

import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.player.PlayerBase;

public abstract class LiveVideoService extends PlayerBase implements ModuleLifecycle {
    public abstract void setSingerView(Singer singer, SurfaceView surfaceView);

    public abstract void showSingerVideo(Singer singer, String url, ViewGroup container);
}
