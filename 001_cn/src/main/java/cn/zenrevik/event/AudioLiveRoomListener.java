/*
 * Callbacks for an audio live room's lifecycle, status, room parsing, progress and index. Every
 * method is abstract, so each implementer must write all of them, even as empty bodies, and any
 * added method breaks every implementer.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.audiolive.RoomJsonParser;

public interface AudioLiveRoomListener extends Observer {
    void onStart();
    void onStop();
    void onCancel();
    void onMessage(String message);
    void onName(String name);
    void onRetry();
    void onPause();
    void onFinish();
    void onResult(HttpResultData liveStartResult);
    void onRoomParsed(RoomJsonParser jsonParser);
    void onStatus(boolean isAnchor, String ret);
    void onRoomStatus(boolean isFirstLoad, String from, String msg, RoomJsonParser roomJsonParser);
    /**
     * progress is a float here but an int in MusicListener.onUploadProgress.
     */
    void onProgress(float progress);
    /**
     * Capacity and progress arrive as two current/maximum pairs in that order. All four are ints,
     * so a swapped pair still compiles.
     */
    void onRange(int currentCapacity, int maxCapacity, int currentProgress, int maxProgress);
    void onIndex(int i);
}
