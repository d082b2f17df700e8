/*
 * Interface for singing accompaniment: starting and stopping a track, what is playing, the pending
 * and downloading lists, the volume, and in-stream recording with a result code and message.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.mod.accompany.AccompanyPlayerApi;

import java.util.List;

/**
 * 主播唱歌时的伴奏：伴奏和原唱两条音轨、待唱列表、伴奏音量，电台开播时的伴奏内录。
 * 由LoginManager.getAccompanyMgr()等交给调用者，实现是mod.accompany.AccompanyPlayer。
 */
public interface AccompanyMgr extends AccompanyPlayerApi {

    void startAccompany(AccompanyMusic music);

    void stopAccompany();

    boolean isAccompanyPlaying();

    AccompanyMusic getCurrentAccompany();

    /** 待唱（下载中和等着唱）的歌 */
    List<AccompanyMusic> getMusicList();

    List<AccompanyMusic> getDownloadList();

    /** 伴奏音量，0到100 */
    void setMusicVolume(int volume);

    /** 电台开播时开始内录，结果码小于0失败 */
    void startInnerRecord();

    /**
     * Read after startInnerRecord(); getInnerRecordMessage() gives the text that goes with this
     * code.
     */
    int getInnerRecordCode();

    String getInnerRecordMessage();
}
