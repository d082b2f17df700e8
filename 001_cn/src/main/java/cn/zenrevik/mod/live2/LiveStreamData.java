package cn.zenrevik.mod.live2;

/**
 * Passed to LivePushListener.onLiveData about the stream being pushed; no listener reads a field of
 * it yet.
 */
public class LiveStreamData {

}
