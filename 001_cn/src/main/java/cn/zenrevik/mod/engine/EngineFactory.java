/*
 * Creates the audio/video engine from the application context, the fixed app id and a
 * caller-supplied event handler.
 */
package cn.zenrevik.mod.engine;

import cn.zenrevik.live.App;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * 创建实时音视频引擎（每个进程一个，销毁用 RtcEngine.destroy()）
 */
public final class EngineFactory {

    /** 实时音视频服务分配给应用的 id */
    public static final String APP_ID = "YOUR_AGORA_APP_ID";

    private EngineFactory() {
    }

    public static RtcEngine createEngine(IRtcEngineEventHandler handler) {
        // Passes the application instance as context, so the engine is not tied to any activity.
        return RtcEngine.create(App.getInstance(), APP_ID, handler);
    }
}
