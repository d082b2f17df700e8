package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.LivePlayListener;

/**
 * 播放器观察者（OBSERVER_LIVEPLAY）
 */
public interface PlayerObserver extends LivePlayListener {
}
