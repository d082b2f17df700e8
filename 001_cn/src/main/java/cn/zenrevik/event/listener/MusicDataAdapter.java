/*
 * No-op MusicListener: onMusic receives one Music and onMusicResultFinal receives a raw
 * HttpResultData. Override either as needed.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.event.MusicListener;

public class MusicDataAdapter implements MusicListener {
    @Override
    public void onMusic(Music music) {

    }

    @Override
    public void onMusicResultFinal(HttpResultData resultData){}
}
