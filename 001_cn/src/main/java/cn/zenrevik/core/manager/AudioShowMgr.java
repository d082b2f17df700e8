/*
 * Interface with a single setter for whether listeners may apply to join.
 */
package cn.zenrevik.core.manager;

/**
 * 电台房间是否允许听众申请连麦（房间资料里的audioShow.allow）。
 * 由LoginManager.getAudioShowMgr()交给调用者，实现是mod.live2.AudioRalteLix。
 */
public interface AudioShowMgr {

    void setAllowed(boolean allowed);
}
