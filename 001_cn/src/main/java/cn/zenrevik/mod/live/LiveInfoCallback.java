/*
 * Receives the outcome of a live info request: either the parsed LiveInfo2 or a failure message.
 */
package cn.zenrevik.mod.live;

/**
 * 直播间信息响应回调
 */
public interface LiveInfoCallback {
    void onSuccess(LiveInfo2 liveInfo);

    void onFailure(String errorMessage);
}
