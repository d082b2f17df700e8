package cn.zenrevik.core.manager;

import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.core.event.PlayerListener;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

/**
 * 看直播的播放质量：由OBSERVER_LIVEPLAY的播放器事件累计播放时长、卡顿（播放中途停下）次数与时长、出错次数。
 * 流畅度 = 播放时长 / (播放时长 + 卡顿时长)，还没播放过时为0。
 */
public class PlayStats implements ModuleLifecycle, PlayerListener {
    private long playingMs = 0;
    private long stalledMs = 0;
    private int bufferCount = 0;
    private int errorCount = 0;
    /** 正在播放的开始时刻，0表示没有在播放 */
    private long playStart = 0;
    /** 卡顿的开始时刻，0表示没有卡顿 */
    private long stallStart = 0;

    @Override
    public void registerObserver() {
        ObserverManager.register(ObserverType.OBSERVER_LIVEPLAY, this);
    }

    @Override
    public void unregisterObserver() {
        ObserverManager.unregister(ObserverType.OBSERVER_LIVEPLAY, this);
    }

    /** 模块不再使用（ModuleLifecycle）；同名的播放器事件也不需要处理 */
    @Override
    public void onDestroy() {
    }

    @Override
    public synchronized void onPlayerStart() {
        long now = System.currentTimeMillis();
        if (stallStart != 0) {
            stalledMs += now - stallStart;
            stallStart = 0;
        }
        if (playStart == 0) {
            playStart = now;
        }
    }

    @Override
    public synchronized void onPlayerPause() {
        // 播放中途停下等数据，记一次卡顿
        if (playStart != 0) {
            long now = System.currentTimeMillis();
            playingMs += now - playStart;
            playStart = 0;
            stallStart = now;
            bufferCount++;
        }
    }

    @Override
    public synchronized void onPlayerError(boolean boolValue, String codeRes, String msgRes, RoomJsonParser jsonParser) {
        errorCount++;
        endPlay();
    }

    @Override
    public synchronized void onPlayerStop() {
        endPlay();
    }

    @Override
    public synchronized void onPlayerRelease() {
        endPlay();
    }

    private void endPlay() {
        long now = System.currentTimeMillis();
        if (playStart != 0) {
            playingMs += now - playStart;
            playStart = 0;
        }
        // 停止或出错时的等待不算卡顿
        stallStart = 0;
    }

    public synchronized float getFluency() {
        long playing = playingMs + (playStart != 0 ? System.currentTimeMillis() - playStart : 0);
        long stalled = stalledMs + (stallStart != 0 ? System.currentTimeMillis() - stallStart : 0);
        if (playing + stalled <= 0) {
            return 0;
        }
        return (float) playing / (playing + stalled);
    }

    public synchronized int getBufferCount() {
        return bufferCount;
    }

    public synchronized int getErrorCount() {
        return errorCount;
    }
}
