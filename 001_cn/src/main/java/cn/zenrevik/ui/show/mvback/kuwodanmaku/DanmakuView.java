package cn.zenrevik.ui.show.mvback.kuwodanmaku;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrevik.ui.livebase.danmaku.LiveDanmakuView;

/**
 * The danmaku layer over the MV player: the live room's danmaku view, with the player's controls
 * (resume with the video, release when the page goes).
 */
public class DanmakuView extends LiveDanmakuView {

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts the items moving again (also the first start).
     */
    public void resume() {
        start();
    }

    /**
     * Stops and drops every item, shown or waiting.
     */
    public void release() {
        stop();
    }
}
